// Stand-in for Google Places (not served): a client that answers from a small list of places it holds.
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.net.PlacesClient

object Places {
    private var apiKey: String? = null

    fun initialize(context: Context, key: String) {
        apiKey = key
    }

    fun createClient(context: Context): PlacesClient =
        PlacesClient(apiKey ?: throw IllegalStateException("Places must be initialized first"))
}
