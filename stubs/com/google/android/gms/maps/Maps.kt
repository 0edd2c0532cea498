// Stand-in for Google Maps (not served): the map view is a text that lists its markers and camera.
package com.google.android.gms.maps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

fun interface OnMapReadyCallback {
    fun onMapReady(map: GoogleMap)
}

class CameraUpdate(val target: LatLng, val zoom: Float)

object CameraUpdateFactory {
    fun newLatLngZoom(target: LatLng, zoom: Float) = CameraUpdate(target, zoom)
}

class GoogleMap internal constructor(private val view: TextView) {
    val markers = mutableListOf<LatLng>()
    var camera: CameraUpdate? = null
        private set

    /**
     * addMarker returns nothing here, while Google Maps returns the Marker it adds.
     */
    fun addMarker(options: MarkerOptions) {
        markers.add(options.position!!)
        show()
    }

    fun moveCamera(update: CameraUpdate) {
        camera = update
        show()
    }

    private fun show() {
        view.text = (markers.map { "Marker ${it.latitude}, ${it.longitude}" } +
            listOfNotNull(camera?.let { "Camera ${it.target.latitude}, ${it.target.longitude} zoom ${it.zoom}" })).joinToString("\n")
    }
}

class SupportMapFragment : Fragment() {
    private val ready = mutableListOf<OnMapReadyCallback>()
    private var map: GoogleMap? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = TextView(inflater.context)
        map = GoogleMap(view)
        ready.forEach { it.onMapReady(map!!) }
        ready.clear()
        return view
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        map?.let { callback.onMapReady(it) } ?: ready.add(callback)
    }
}
