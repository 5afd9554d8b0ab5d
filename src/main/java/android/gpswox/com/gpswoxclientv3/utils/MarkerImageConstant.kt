package android.gpswox.com.gpswoxclientv3.utils

import android.graphics.Bitmap

/**
 * A plain HashMap, not synchronized: fill and read it on one thread.
 */
object MarkerImageConstant {
    /** Marker image of a point's status; a status with none keeps the default marker. */
    val mapMarkerImages = HashMap<Int, Bitmap>()
}
