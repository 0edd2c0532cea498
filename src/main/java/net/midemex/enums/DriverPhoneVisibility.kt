/*
 * Two states for the driver's phone: shown or hidden.
 */
package net.midemex.enums

enum class DriverPhoneVisibility {
    SHOW,
    HIDE
}
