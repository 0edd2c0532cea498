/*
 * Shows one location on a map. onCreate reads latitude and longitude from the launching intent and
 * requests the map fragment's GoogleMap. onMapReady then places a marker at that point and centers
 * the camera on it. Both up-navigation paths route through the back-press dispatcher.
 */
package net.midemex.ui.map

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

import net.midemex.R

class MapActivity : AppCompatActivity(), MapMvpView, OnMapReadyCallback {
    /**
     * These default to 0.0 and are overwritten in onCreate before the map can become ready.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    private lateinit var googleMap: GoogleMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)

        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }

        // An intent without these extras yields 0.0 for each, which puts the marker at latitude 0,
        // longitude 0.
        latitude = intent.getDoubleExtra(EXTRA_LAT,0.0)
        longitude = intent.getDoubleExtra(EXTRA_LNG,0.0)

        // The cast throws if the layout has no fragment with this id, or if that fragment is not a
        // SupportMapFragment.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map_fragment) as SupportMapFragment
        // onMapReady receives the map later, and googleMap is lateinit and assigned only there.
        mapFragment.getMapAsync(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        val position = LatLng(latitude, longitude)
        googleMap.addMarker(MarkerOptions()
            .position(position))
        // The zoom level is fixed at 15, and moveCamera jumps to it without animating.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15F))
    }

    /**
     * Callers put these keys on the intent to pass the coordinates.
     */
    companion object {
        const val EXTRA_LAT = "lat"
        const val EXTRA_LNG = "lng"
    }
}
