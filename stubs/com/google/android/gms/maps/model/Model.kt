// Stand-in for Google Maps' model classes (not served).
package com.google.android.gms.maps.model

/**
 * No clamping here, unlike Google Maps' LatLng.
 */
class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)

class MarkerOptions {
    var position: LatLng? = null
        private set

    fun position(latLng: LatLng) = apply { position = latLng }
}
