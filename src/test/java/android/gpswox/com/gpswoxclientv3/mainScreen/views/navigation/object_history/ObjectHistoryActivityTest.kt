/*
 * Robolectric tests of the history screen and its trip sheet. Trips go into the activity's
 * HistoryViewModel and the tests idle the main looper. Assertions then read row texts and the map
 * stubs, which record polylines, markers and camera instead of drawing. AddressingGeocoder makes
 * address lookups predictable, and lookUp waits for lookups that run off the main thread.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.object_history

import android.content.Intent
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.object_history.trips.TripInfoDialog
import android.gpswox.com.gpswoxclientv3.models.history.ItemX
import android.gpswox.com.gpswoxclientv3.models.history.Trip
import android.gpswox.com.gpswoxclientv3.utils.MarkerImageConstant
import android.graphics.Bitmap
import android.graphics.Color
import android.location.Address
import android.location.Geocoder
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.smartgpsclient.ativorast.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

/** The device's geocoder: answers every position with an address naming it, save latitude 9.5. */
@Implements(Geocoder::class)
class AddressingGeocoder {
    /**
     * Robolectric routes Geocoder.getFromLocation here for this test class; max is ignored.
     */
    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int) =
        if (lat == 9.5) emptyList<Address>().also { misses.incrementAndGet() }
        else listOf(Address(Locale.US).apply { setAddressLine(0, "street at $lat,$lng") })

    companion object {
        // Kept in the companion because each Geocoder gets its own shadow instance, yet the tests
        // read one total.
        val misses = AtomicInteger()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AddressingGeocoder::class])
class ObjectHistoryActivityTest {

    /**
     * Statuses 1, 3 and 2. The bounds span 54.6 to 54.8 and 25.0 to 25.4, so their centre is
     * (54.7, 25.2), the camera target the sheet test expects.
     */
    private val points = arrayListOf(ItemX(1, 54.6, 25.2), ItemX(3, 54.8, 25.4), ItemX(2, 54.7, 25.0))
    /**
     * The duration, distance, top and average speed and the addresses are the texts the row test
     * reads back.
     */
    private val trip = Trip(1, points, "1 h", 12, 90, 45, startLocation = "Home", endLocation = "Work")
    private val stop = Trip(2, time = "10 min", startLocation = "Shop")

    /**
     * Runs queued main-looper work, including the map stubs' getMapAsync callbacks, which are
     * posted rather than called at once.
     */
    private fun idle() = shadowOf(getMainLooper()).idle()

    private fun start(vararg trips: Trip): ObjectHistoryActivity {
        val activity = Robolectric.buildActivity(ObjectHistoryActivity::class.java).setup().get()
        // Resolves to the activity's own view model, and because the activity is resumed, its
        // trips observer gets the value at once.
        ViewModelProvider(activity).get(HistoryViewModel::class.java).trips.value = arrayListOf(*trips)
        idle()
        return activity
    }

    /**
     * Sleeps 10 ms and idles 200 times, about two seconds, so lookups off the main thread can
     * finish and their posted results run.
     */
    private fun lookUp() = repeat(200) {
        Thread.sleep(10)
        idle()
    }

    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun ObjectHistoryActivity.rows() = findViewById<RecyclerView>(R.id.rvHistory)

    /**
     * The click's fragment transaction needs an idle; single fails unless exactly one sheet is
     * attached.
     */
    private fun openSheet(trip: Trip): Pair<ObjectHistoryActivity, TripInfoDialog> {
        val activity = start(trip)
        activity.rows().row(0).performClick()
        idle()
        return activity to activity.supportFragmentManager.fragments.filterIsInstance<TripInfoDialog>().single()
    }

    private fun TripInfoDialog.map(): GoogleMap =
        (childFragmentManager.findFragmentById(R.id.mapContainer) as SupportMapFragment).map

    @Test
    fun tripsAndStopsShowInRows() {
        val rows = start(trip, stop).rows()

        val tripRow = rows.row(0)
        assertEquals(listOf("1 h", "12", "90", "45", "Home", "Work"), listOf(R.id.tvDuration,
            R.id.tvDistance, R.id.tvTopSpeed, R.id.tvAvgSpeed, R.id.tvStartLocation,
            R.id.tvEndLocation).map { tripRow.text(it) })
        // The row's MapView stub keeps what was drawn, so the route must be one blue polyline
        // through the points in order.
        val route = tripRow.findViewById<MapView>(R.id.mapView).map.polylines.single()
        assertEquals(points.map { it.position }, route.points)
        assertEquals(Color.BLUE, route.color)
        assertEquals("10 min", rows.row(1).text(R.id.tvDuration))
        assertEquals("Shop", rows.row(1).text(R.id.tvStopLocation))
    }

    @Test
    fun missingAddressesAreLookedUp() {
        // A blank and an empty address, and the stop's "-", each count as missing and are expected
        // to be replaced by the geocoder's answer for that position.
        val noAddress = trip.copy(startPosition = LatLng(1.5, 2.5), startLocation = " ",
            endPosition = LatLng(3.5, 4.5), endLocation = "")
        val rows = start(noAddress, stop.copy(startPosition = LatLng(5.5, 6.5), startLocation = "-")).rows()

        lookUp()

        assertEquals("street at 1.5,2.5", rows.row(0).text(R.id.tvStartLocation))
        assertEquals("street at 3.5,4.5", rows.row(0).text(R.id.tvEndLocation))
        assertEquals("street at 5.5,6.5", rows.row(1).text(R.id.tvStopLocation))
    }

    @Test
    fun reboundTripRowShowsOnlyItsOwnTrip() {
        val activity = start(trip)
        val other = arrayListOf(ItemX(1, 9.5, 9.5), ItemX(1, 9.6, 9.6))
        // The one row rebinds to a trip whose start geocodes to nothing. The route must hold only
        // the new points, the start address falls back to "-", and exactly one lookup reached
        // latitude 9.5.
        ViewModelProvider(activity).get(HistoryViewModel::class.java).trips.value =
            arrayListOf(trip.copy(item = other, startPosition = LatLng(9.5, 9.5), startLocation = ""))
        lookUp()

        val row = activity.rows().row(0)
        assertEquals(other.map { it.position }, row.findViewById<MapView>(R.id.mapView).map.polylines.single().points)
        assertEquals("-", row.text(R.id.tvStartLocation))
        assertEquals(1, AddressingGeocoder.misses.get())
    }

    @Test
    fun tappingTripOpensItsSheet() {
        val icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        // Status 1 gets a bitmap; status 3 has none and must keep the default marker.
        MarkerImageConstant.mapMarkerImages[1] = icon
        val (activity, sheet) = openSheet(trip)

        assertEquals(points, ViewModelProvider(activity).get(HistoryViewModel::class.java).mSelectedTrip.value)
        assertEquals(3, sheet.requireView().findViewById<RecyclerView>(R.id.rvObjectHistoryList).adapter!!.itemCount)
        val map = sheet.map()
        val route = map.polylines.single()
        assertEquals(points.map { it.position }, route.points)
        assertEquals(Color.BLUE, route.color)
        // Expects one marker per point in list order, then a green start marker on the route's
        // first point and a red end marker on its last, five in all.
        assertEquals(points.map { it.position } + route.points.first() + route.points.last(),
            map.markers.map { it.position })
        assertSame(icon, map.markers[0].icon!!.bitmap)
        assertNull(map.markers[1].icon)
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, map.markers[3].icon!!.hue)
        assertEquals(BitmapDescriptorFactory.HUE_RED, map.markers[4].icon!!.hue)
        assertEquals(LatLng(54.7, 25.2), map.cameraTarget)

        sheet.requireView().findViewById<View>(R.id.fabClose).performClick()
        idle()
        assertTrue(activity.supportFragmentManager.fragments.none { it is TripInfoDialog })
    }

    @Test
    fun tripWithNoPointsOpensEmptySheet() {
        val (_, sheet) = openSheet(trip.copy(item = arrayListOf()))

        assertEquals(0, sheet.requireView().findViewById<RecyclerView>(R.id.rvObjectHistoryList).adapter!!.itemCount)
        assertTrue(sheet.map().markers.isEmpty())
        // The stub's bounds builder throws when given no points; a null target shows the camera
        // was never moved to a position.
        assertNull(sheet.map().cameraTarget)
    }

    @Test
    fun tappingPointOpensStreetView() {
        val (activity, sheet) = openSheet(trip)
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.rvObjectHistoryList)

        // Row 1 holds (54.8, 25.4), which the Street View URI carries, aimed at the Google Maps
        // app.
        list.row(1).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("google.streetview:cbll=54.8,25.4", intent.dataString)
        assertEquals("com.google.android.apps.maps", intent.`package`)

        // From here on, Robolectric throws ActivityNotFoundException for intents that no installed
        // app resolves, as when Maps is absent; the tap must be absorbed and the sheet stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        list.row(0).performClick()
        idle()
        assertTrue(sheet.isAdded)
    }
}
