// Stand-in for the Google Maps SDK (a renderer and Google service that no registry here serves):
// only the members this app calls. The map draws nothing; it keeps its camera, polylines and
// markers, and hands itself to getMapAsync callbacks later on the main thread, as on a device.
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import kotlin.math.ln
import kotlin.math.max

interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap?)
}

object MapsInitializer {
    fun initialize(context: Context) {}
}

class UiSettings {
    var isMapToolbarEnabled = true
}

class CameraUpdate internal constructor(val target: LatLng?, val zoom: (Float) -> Float)

object CameraUpdateFactory {
    fun newLatLngZoom(latLng: LatLng, zoom: Float) = CameraUpdate(latLng) { zoom }

    /** Centres the bounds, zoomed so that their larger span fills about the whole world width. */
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int) = CameraUpdate(bounds.center) {
        // padding is ignored in this stub, unlike the SDK, which keeps that many pixels free at
        // the edges.
        val span = max(bounds.northeast.latitude - bounds.southwest.latitude,
            bounds.northeast.longitude - bounds.southwest.longitude)
        (ln(360.0 / max(span, 1e-6)) / ln(2.0)).toFloat().coerceIn(2f, 21f)
    }

    fun zoomOut() = CameraUpdate(null) { it - 1 }
}

class GoogleMap {
    val uiSettings = UiSettings()
    var cameraTarget: LatLng? = null
        private set
    var zoom = 2f
        private set
    val polylines = ArrayList<PolylineOptions>()
    val markers = ArrayList<Marker>()

    fun moveCamera(update: CameraUpdate) {
        cameraTarget = update.target ?: cameraTarget
        zoom = update.zoom(zoom)
    }

    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    /**
     * Finishes at once in this stub; the SDK calls onFinish when the animation ends.
     */
    fun animateCamera(update: CameraUpdate, callback: CancelableCallback?) {
        moveCamera(update)
        callback?.onFinish()
    }

    fun clear() {
        polylines.clear()
        markers.clear()
    }

    fun addPolyline(options: PolylineOptions) {
        polylines.add(options)
    }

    fun addMarker(options: MarkerOptions): Marker? =
        Marker(options.position, options.icon).also { markers.add(it) }

    internal fun deliverTo(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(this) }
    }

    interface CancelableCallback {
        fun onFinish()
        fun onCancel()
    }
}

class MapView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val map = GoogleMap()

    fun onCreate(savedInstanceState: Bundle?) {}

    fun getMapAsync(callback: OnMapReadyCallback) = map.deliverTo(callback)
}

class SupportMapFragment : Fragment() {
    val map = GoogleMap()

    fun getMapAsync(callback: OnMapReadyCallback) = map.deliverTo(callback)
}
