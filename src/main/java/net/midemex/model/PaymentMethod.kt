/*
 * A payment option; PaymentAdapter titles its row with dsFormaPagamento and hands the object to
 * select on a tap.
 */
package net.midemex.model

import org.simpleframework.xml.Default
import java.io.Serializable

@Default(required = false)
class PaymentMethod : Serializable {
    var cdFormaPagamento = 0
    var dsFormaPagamento: String? = null
    var dsFormaPagamentoGrupo: String? = null
    var dsTipoFormaPagamento: String? = null
    var stCartaoCreditoAPP: String? = null
    var isChild = false
}
