/*
 * A trip point with its status and coordinates.
 */
package android.gpswox.com.gpswoxclientv3.models.history

import com.google.android.gms.maps.model.LatLng

/**
 * One point of a trip.
 */
data class ItemX(
    var status: Int = 0,
    var lat: Double = 0.0,
    var lng: Double = 0.0
) {
    /**
     * Built afresh on each read; never null.
     */
    val position: LatLng?
        get() = LatLng(lat, lng)
}
