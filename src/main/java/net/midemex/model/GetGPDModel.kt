/*
 * Parsed by AddressService from the XML text inside getGPDResult; only status "1" counts as found,
 * and setObjectAddress copies the rest into an AddressModel.
 */
package net.midemex.model

import org.simpleframework.xml.Default
import org.simpleframework.xml.Root

/** The repository's answer to "getDetails": one place's address and coordinates. */
@Root(name = "data")
@Default(required = false)
class GetGPDModel {
    var status = ""
    var dsOrigem: String? = null
    var dsEndereco: String? = null
    var nrNumero: String? = null
    var dsBairro: String? = null
    var dsCidade: String? = null
    var dsEstado: String? = null
    var nrCep: String? = null
    var nrLatitude: Double? = null
    var nrLongitude: Double? = null
}
