package net.midemex.adapter

/** The kind of a row of the address list: a place to look up, or the "not found" entry. */
enum class AddressType {
    /**
     * Stored in AddressModel.addressType, which stays null until a row sets it.
     */
    PLACES,
    SEARCH
}
