/*
 * Tags which field a query comes from; ComponentAddressField passes it on.
 */
package net.midemex.components

enum class AddressType {
    NONE,
    INIT,
    DESTINY
}
