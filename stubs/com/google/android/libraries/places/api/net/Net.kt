// Stand-in for Google Places' client and requests (not served). Predictions are the places of its
// list whose name or address holds every word of the query; an unknown place or a missing API key
// fails with ApiException, as the service does.
package com.google.android.libraries.places.api.net

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds

class FindAutocompletePredictionsRequest private constructor(val query: String) {
    class Builder {
        private var query = ""
        /**
         * The bias and the session token are dropped, so results ignore location, unlike Places,
         * which favours predictions inside the bounds.
         */
        fun setLocationBias(bias: RectangularBounds) = this
        fun setSessionToken(token: AutocompleteSessionToken?) = this
        fun setQuery(query: String) = apply { this.query = query }
        fun build() = FindAutocompletePredictionsRequest(query)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class FindAutocompletePredictionsResponse(val autocompletePredictions: List<AutocompletePrediction>)

class FetchPlaceRequest private constructor(val placeId: String) {
    companion object {
        /**
         * The field list is dropped and the whole place is returned; Places fills only the fields
         * asked for.
         */
        @JvmStatic
        fun newInstance(placeId: String, fields: List<Place.Field>) = FetchPlaceRequest(placeId)
    }
}

class FetchPlaceResponse(val place: Place)

class PlacesClient internal constructor(private val apiKey: String) {
    private val places = listOf(
        Place("gp-paulista", "Avenida Paulista", "Av. Paulista, 1578 - Bela Vista, Sao Paulo", LatLng(-23.5614, -46.6559)),
        Place("gp-ibirapuera", "Parque Ibirapuera", "Av. Pedro Alvares Cabral - Vila Mariana, Sao Paulo", LatLng(-23.5874, -46.6576)),
        Place("gp-congonhas", "Aeroporto de Congonhas", "Av. Washington Luis - Vila Congonhas, Sao Paulo", LatLng(-23.6261, -46.6564))
    )

    private fun <T> answer(result: () -> T?, error: String): Task<T> = when {
        apiKey.isBlank() -> Tasks.forException(ApiException(Status(CommonStatusCodes.DEVELOPER_ERROR, "API key missing")))
        else -> result()?.let { Tasks.forResult(it) } ?: Tasks.forException(ApiException(Status(CommonStatusCodes.ERROR, error)))
    }

    fun findAutocompletePredictions(request: FindAutocompletePredictionsRequest): Task<FindAutocompletePredictionsResponse> {
        val words = request.query.lowercase().split(" ").filter { it.isNotBlank() }
        return answer({
            FindAutocompletePredictionsResponse(places
                .filter { place -> words.all { (place.name + " " + place.address).lowercase().contains(it) } }
                .map { AutocompletePrediction(it) })
        }, "")
    }

    fun fetchPlace(request: FetchPlaceRequest): Task<FetchPlaceResponse> =
        answer({ places.firstOrNull { it.id == request.placeId }?.let { FetchPlaceResponse(it) } }, "NOT_FOUND")
}
