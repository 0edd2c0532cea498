/*
 * A card from getCartoes; absent XML elements keep their defaults, null or 0, and Serializable
 * lets it go into a Bundle.
 */
package net.midemex.model

import org.simpleframework.xml.Default
import java.io.Serializable

@Default(required = false)
class CreditCardModel : Serializable {
    var dsCartao: String? = null
    var cdStatus = 0
    var cdTipoOperadoraCredito = 0
    var IdPaymentMethod = 0
    var cdFormaPagamento = 0
    var dsTipoFormaPagamento: String? = null
    var stCartaoCreditoAPP: String? = null
    var valueLimit = 0f
}
