/*
 * One ride's details, all kept as text; every element is optional, so a missing one leaves its
 * field at its default.
 */
package net.midemex.model

import org.simpleframework.xml.Default
import java.io.Serializable

/**
 * A ride's details. The classifier fields are read by name through reflection, so each one is
 * declared here.
 */
@Default(required = false)
class RideDetailModel : Serializable {
    /**
     * The one non-null default, so an absent code reads as "" rather than null.
     */
    var cdCorrida = ""
    var nrCodCorrida: String? = null
    var dsDataAtual: String? = null
    var dsData: String? = null
    var dsEstabelecimentoNome: String? = null
    var nrEstabelecimentoCNPJ: String? = null
    var nrTelefone: String? = null
    var dsNomePassageiro: String? = null
    var dsEnderecoOrigem: String? = null
    var dsReferenciaOrigem: String? = null
    var dsEnderecoDestino: String? = null
    var dsMotoEmpresa: String? = null
    var dsMotoPrefixo: String? = null
    var dsMotoNome: String? = null
    var dsMotoTelefone: String? = null
    var dsMotoVeiculoModelo: String? = null
    var dsMotoVeiculoPlaca: String? = null
    var dsURLFotoMoto: String? = null
    var dsFormaPagamento: String? = null
    /**
     * Amounts and scores arrive as text and stay strings here.
     */
    var vlCorrida: String? = null
    var stCancela: String? = null
    var stPermiteReavaliacao: String? = null
    var stAvaliaCorrida: String? = null
    /**
     * Ratings come in three sets, unsuffixed, M and V, each with score, level, answer, comment and
     * question; RatingBottomSheetFragment shows only dsPergunta.
     */
    var nrAvaliacao: String? = null
    var nrAvaliacaoM: String? = null
    var nrAvaliacaoV: String? = null
    var dsTipoAvaliacaoNivel: String? = null
    var dsTipoAvaliacaoNivelM: String? = null
    var dsTipoAvaliacaoNivelV: String? = null
    var dsAvaliacaoResposta: String? = null
    var dsAvaliacaoRespostaM: String? = null
    var dsAvaliacaoRespostaV: String? = null
    var dsAvaliacao: String? = null
    var dsAvaliacaoM: String? = null
    var dsAvaliacaoV: String? = null
    var dsPergunta: String? = null
    var dsPerguntaM: String? = null
    var dsPerguntaV: String? = null
    /**
     * Classifiers 1 to 5 each have a value with L and E variants, and a format code in
     * cdTipoCampoFormato1 to 5. The XML also maps by field name, so renaming any of them breaks
     * both that mapping and the reflective lookup.
     */
    var dsClassificador1: String? = null
    var dsClassificador1L: String? = null
    var dsClassificador1E: String? = null
    var dsClassificador2: String? = null
    var dsClassificador2L: String? = null
    var dsClassificador2E: String? = null
    var dsClassificador3: String? = null
    var dsClassificador3L: String? = null
    var dsClassificador3E: String? = null
    var dsClassificador4: String? = null
    var dsClassificador4L: String? = null
    var dsClassificador4E: String? = null
    var dsClassificador5: String? = null
    var dsClassificador5L: String? = null
    var dsClassificador5E: String? = null
    var cdTipoCampoFormato1: String? = null
    var cdTipoCampoFormato2: String? = null
    var cdTipoCampoFormato3: String? = null
    var cdTipoCampoFormato4: String? = null
    var cdTipoCampoFormato5: String? = null
}
