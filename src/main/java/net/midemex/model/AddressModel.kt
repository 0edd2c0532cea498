/*
 * Serializable address that AddressService fills from the repository or from Places, with source
 * taken from the repository or set to G. Only lat and lng decide isSet; other fields may stay
 * null.
 */
package net.midemex.model

import net.midemex.adapter.AddressType
import java.io.Serializable

class AddressModel(var id: String) : Serializable {
    var referenceId: String? = null
    var place: String? = null
    var completeAddress: String? = null
    var formatedAddress: String? = null
    var addressType: AddressType? = null
    var source: String? = null
    var type: String? = null
    var number: String? = null
    var neighborhood: String? = null
    var city: String? = null
    var state: String? = null
    var zipCode: String? = null
    var lat: Double? = null
    var lng: Double? = null

    /** An address is set once it has coordinates. */
    val isSet: Boolean get() = lat != null && lng != null
}
