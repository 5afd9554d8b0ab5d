/*
 * Mutable trip summary holding status, points, time, distance, speeds, and start and end positions
 * and labels; every field has a default, with positions at 0,0.
 */
package android.gpswox.com.gpswoxclientv3.models.history

import com.google.android.gms.maps.model.LatLng

data class Trip(
    var status: Int = 0,
    var item: ArrayList<ItemX> = ArrayList(),
    var time: String = "",
    var distance: Long = 0,
    var topSpeed: Int = 0,
    var avgSpeed: Int = 0,
    var startPosition: LatLng = LatLng(0.0, 0.0),
    var endPosition: LatLng = LatLng(0.0, 0.0),
    var startLocation: String = "",
    var endLocation: String = ""
)
