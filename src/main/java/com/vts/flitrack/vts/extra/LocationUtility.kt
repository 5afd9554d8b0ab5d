package com.vts.flitrack.vts.extra

import android.content.Context
import android.location.Geocoder

object LocationUtility {
    /**
     * The first address line that the geocoder finds for the position, or [defaultAddress] when it
     * finds none or fails. Blocks: call it off the main thread.
     */
    fun getLocationFromGoogleUsingLatLng(
        context: Context, lat: Double, lng: Double, defaultAddress: String
    ): String = try {
        // Asks for one result and reads only its first line; a null or empty result falls back.
        Geocoder(context).getFromLocation(lat, lng, 1)?.firstOrNull()?.getAddressLine(0)
            ?: defaultAddress
    } catch (e: Exception) {
        // Any failure, such as no network, also gives the default.
        defaultAddress
    }
}
