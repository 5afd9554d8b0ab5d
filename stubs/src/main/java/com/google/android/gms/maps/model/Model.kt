// Stand-in for the Google Maps SDK's model classes (see Maps.kt): plain values, only the members
// this app calls.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

/**
 * Stores values as given; the SDK's LatLng clamps latitude to ±90 and wraps longitude into [-180,
 * 180).
 */
data class LatLng(val latitude: Double, val longitude: Double)

class LatLngBounds(val southwest: LatLng, val northeast: LatLng) {
    /**
     * Plain average; the SDK's centre also handles bounds that cross the 180° meridian.
     */
    val center
        get() = LatLng((southwest.latitude + northeast.latitude) / 2,
            (southwest.longitude + northeast.longitude) / 2)

    class Builder {
        private val points = ArrayList<LatLng>()

        fun include(point: LatLng) = apply { points.add(point) }

        fun build(): LatLngBounds {
            check(points.isNotEmpty()) { "no included points" }
            return LatLngBounds(LatLng(points.minOf { it.latitude }, points.minOf { it.longitude }),
                LatLng(points.maxOf { it.latitude }, points.maxOf { it.longitude }))
        }
    }
}

class PolylineOptions {
    val points = ArrayList<LatLng>()
    var color = 0xFF000000.toInt()
        private set

    fun addAll(points: Iterable<LatLng>) = apply { this.points.addAll(points) }

    fun color(color: Int) = apply { this.color = color }
}

class MarkerOptions {
    var position: LatLng? = null
        private set
    var icon: BitmapDescriptor? = null
        private set

    fun position(position: LatLng) = apply { this.position = position }

    fun icon(icon: BitmapDescriptor) = apply { this.icon = icon }
}

class Marker(val position: LatLng?, icon: BitmapDescriptor?) {
    var icon = icon
        private set

    fun setIcon(icon: BitmapDescriptor) {
        this.icon = icon
    }
}

/** A marker image: a default pin of the given hue, or a bitmap. */
class BitmapDescriptor(val hue: Float?, val bitmap: Bitmap?)

object BitmapDescriptorFactory {
    const val HUE_RED = 0f
    const val HUE_GREEN = 120f

    fun defaultMarker(hue: Float) = BitmapDescriptor(hue, null)

    fun fromBitmap(image: Bitmap) = BitmapDescriptor(null, image)
}
