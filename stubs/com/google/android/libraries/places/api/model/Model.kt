// Stand-in for Google Places' model classes (not served).
package com.google.android.libraries.places.api.model

import android.text.style.CharacterStyle
import com.google.android.gms.maps.model.LatLng

class AutocompleteSessionToken private constructor() {
    companion object {
        @JvmStatic
        fun newInstance() = AutocompleteSessionToken()
    }
}

class RectangularBounds private constructor(val southwest: LatLng, val northeast: LatLng) {
    companion object {
        @JvmStatic
        fun newInstance(southwest: LatLng, northeast: LatLng) = RectangularBounds(southwest, northeast)
    }
}

class Place(val id: String, val name: String, val address: String, val latLng: LatLng) {
    enum class Field { ID, NAME, ADDRESS, LAT_LNG }
}

class AutocompletePrediction(private val place: Place) {
    val placeId get() = place.id
    /**
     * The style is ignored here; Places applies it to the text that matches the query.
     */
    fun getPrimaryText(style: CharacterStyle?): CharSequence = place.name
    fun getSecondaryText(style: CharacterStyle?): CharSequence = place.address
    fun getFullText(style: CharacterStyle?): CharSequence = place.name + ", " + place.address
}
