/*
 * Shows an object's history as a RecyclerView list that mixes trip rows and stop rows, choosing
 * the row kind from each Trip's status. Data comes in through addAll, which swaps in the caller's
 * list and redraws everything; each bind then fills a row from the Trip at its position. Trip rows
 * hold a MapView whose map arrives asynchronously, so the route is drawn by whichever of
 * onMapReady and bind runs second. Missing start or end addresses are looked up on a background
 * coroutine, written back onto the Trip, and the row is rebound on the main thread to show them.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.object_history.trips

import android.content.Context
import android.gpswox.com.gpswoxclientv3.base.BaseViewHolder
import android.gpswox.com.gpswoxclientv3.models.history.Trip
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import com.smartgpsclient.ativorast.R
import com.vts.flitrack.vts.extra.LocationUtility
import kotlinx.android.synthetic.main.item_history_trip.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The row kind chosen in getItemViewType must match the holder built in onCreateViewHolder; a
 * status other than 1 or 2 throws while the list is laid out.
 */
class HistoryTripAdapter(
    val context: Context
) : RecyclerView.Adapter<BaseViewHolder<*>>() {

    /**
     * Set by the caller; it receives the Trip of the tapped row, trip or stop alike, and nothing
     * happens while it is null.
     */
    var onItemClick: ((Trip) -> Unit)? = null
    /**
     * Backing list read by every position lookup, including the background address callbacks that
     * search it for their Trip.
     */
    var listOfTrips: ArrayList<Trip> = arrayListOf()

    companion object {
        private const val TYPE_STOP = 0
        private const val TYPE_TRIP = 1
    }

    /**
     * Inflates the layout for the kind chosen in getItemViewType; the TripViewHolder constructor
     * also starts its map, so each trip holder created sets up one map.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return when (viewType) {
            TYPE_STOP -> {
                StopViewHolder(
                    itemView = LayoutInflater.from(context).inflate(
                        R.layout.item_history_stop, parent, false
                    )
                )
            }
            TYPE_TRIP -> {
                TripViewHolder(
                    itemView = LayoutInflater.from(context).inflate(
                        R.layout.item_history_trip, parent, false
                    )
                )
            }
            else -> {
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        // A new listener replaces the old one on every bind, so a recycled row reports the Trip it
        // now shows.
        holder.itemView.setOnClickListener {
            onItemClick?.invoke(listOfTrips[position])
        }

        // Both holder types take a Trip; the type check picks which bind fills the row.
        if(holder is TripViewHolder){
            holder.bind(listOfTrips[position])
        }else if(holder is StopViewHolder){
            holder.bind(listOfTrips[position])
        }else {
            throw IllegalArgumentException()
        }
    }

    override fun getItemCount(): Int = listOfTrips.size

    override fun getItemViewType(position: Int): Int {
        // Example: status 1 gives TYPE_TRIP (the map layout), status 2 gives TYPE_STOP, and status
        // 0 throws with the position in the message.
        return when (listOfTrips[position].status) {
            1 -> {
                TYPE_TRIP
            }
            2 -> {
                TYPE_STOP
            }
            else -> {
                throw IllegalArgumentException("Invalid type of data $position")
            }
        }
    }

    fun addAll(data: ArrayList<Trip>) {
        // Keeps a reference to the caller's list rather than a copy; notifyDataSetChanged then
        // rebinds every visible row.
        this.listOfTrips = data
        notifyDataSetChanged()
    }

    inner class TripViewHolder(itemView: View) : BaseViewHolder<Trip>(itemView),
        OnMapReadyCallback {

        /**
         * Trip currently shown; null until the first bind, which onMapReady checks before drawing.
         */
        var item: Trip? = null
        /**
         * Set once the asynchronous map is ready; bind uses it to redraw straight away instead of
         * waiting for the callback.
         */
        private var googleMap: GoogleMap? = null

        init {
            itemView.mapView.apply {
                // MapView needs onCreate before getMapAsync; passing null restores no saved state.
                onCreate(null)
                getMapAsync(this@TripViewHolder)
            }
        }

        override fun onMapReady(googleMap: GoogleMap?) {
            // Runs on the map-ready callback and on each later bind, before the map is styled or
            // drawn on.
            MapsInitializer.initialize(context)
            this.googleMap = googleMap

            googleMap?.uiSettings?.apply {
                isMapToolbarEnabled = false
            }

            // Fixed starting camera at zoom 13, which stays in place when there are no points to
            // fit.
            googleMap?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                LatLng(20.770259, 73.051091), 13f
            ))

            // Clearing first removes the previous Trip's polyline when a recycled row is rebound.
            googleMap?.clear()
            val latLngBuilder = LatLngBounds.Builder()
            val list = arrayListOf<LatLng>()
            // item is null if the map becomes ready before bind has run; bind then draws the route.
            this.item?.item?.let {
                it.forEach {
                    // Points without a position are skipped, so the polyline and the bounds hold
                    // the same points.
                    it.position?.let { position ->
                        list.add(position)
                        latLngBuilder.include(position)
                    }
                }
            }

            // LatLngBounds.Builder.build throws when no point was included, and newLatLngBounds
            // can throw before the map has a size; either way the camera stays at the fixed start
            // and the polyline is still added.
            try {
                googleMap?.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        latLngBuilder.build(),
                        40
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            googleMap?.addPolyline(
                PolylineOptions().addAll(list)
                    .color(Color.BLUE)
            )
        }

        override fun bind(item: Trip) {
            this.item = item
            // Redraws the route for this Trip when the map is already ready; otherwise the later
            // onMapReady call draws it from item.
            googleMap?.let { onMapReady(it) }
            itemView.apply {
                tvDuration.text = item.time
                // Numbers are shown through toString, with no units or rounding.
                tvDistance.text = item.distance.toString()
                tvTopSpeed.text = item.topSpeed.toString()
                tvAvgSpeed.text = item.avgSpeed.toString()

                try {
                    // A blank or "-" address counts as missing and triggers a lookup.
                    if (!item.startLocation.isNullOrBlank() && item.startLocation != "-") {
                        tvStartLocation.text = item.startLocation
                    } else {
                        // No address yet: look it up in the background, then redraw this row
                        tvStartLocation.text = "-"
                        // launch returns at once, so the surrounding catch only covers errors
                        // raised before the lookup starts.
                        GlobalScope.launch {
                            val location = withContext(Dispatchers.Default) {
                                LocationUtility.getLocationFromGoogleUsingLatLng(
                                    this@HistoryTripAdapter.context,
                                    item.startPosition.latitude, item.startPosition.longitude, ""
                                )
                            }
                            // Storing the looked-up address on the item means the rebind below
                            // takes the first branch and shows it, instead of starting another
                            // lookup; a blank or "-" result is not redrawn, as that rebind would
                            // look it up again.
                            item.startLocation = location
                            if (!location.isNullOrBlank() && location != "-") withContext(Dispatchers.Main) {
                                // notifyItemChanged must run on the main thread; the rebind it
                                // triggers fills in the address text of the item's row.
                                notifyItemChanged(listOfTrips.indexOfFirst { it === item })
                            }
                        }
                    }
                } catch (e: Exception) {
                    tvStartLocation.text = "-"
                }

                try {
                    if (!item.endLocation.isNullOrBlank() && item.endLocation != "-") {
                        tvEndLocation.text = item.endLocation
                    } else {
                        tvEndLocation.text = "-"
                        // Same lookup as for the start address, using endPosition and writing
                        // endLocation.
                        GlobalScope.launch {
                            val location = withContext(Dispatchers.Default) {
                                LocationUtility.getLocationFromGoogleUsingLatLng(
                                    this@HistoryTripAdapter.context,
                                    item.endPosition.latitude, item.endPosition.longitude, ""
                                )
                            }
                            item.endLocation = location
                            if (!location.isNullOrBlank() && location != "-") withContext(Dispatchers.Main) {
                                notifyItemChanged(listOfTrips.indexOfFirst { it === item })
                            }

                        }
                    }
                } catch (e: Exception) {
                    tvEndLocation.text = "-"
                }
            }
        }
    }

    /**
     * Stop rows show only the time and one address, taken from the Trip's start fields.
     */
    inner class StopViewHolder(itemView: View) : BaseViewHolder<Trip>(itemView) {

        override fun bind(item: Trip) {
            itemView.findViewById<TextView>(R.id.tvDuration).text = item.time
            try {
                if (!item.startLocation.isNullOrBlank() && item.startLocation != "-") {
                    itemView.findViewById<TextView>(R.id.tvStopLocation).text = item.startLocation
                } else {
                    itemView.findViewById<TextView>(R.id.tvStopLocation).text = "-"
                    // The context here is the adapter's, reached from the inner class.
                    GlobalScope.launch {
                        val location = withContext(Dispatchers.Default) {
                            LocationUtility.getLocationFromGoogleUsingLatLng(
                                context,
                                item.startPosition.latitude, item.startPosition.longitude, ""
                            )
                        }
                        item.startLocation = location
                        if (!location.isNullOrBlank() && location != "-") withContext(Dispatchers.Main) {
                            notifyItemChanged(listOfTrips.indexOfFirst { it === item })
                        }
                    }
                }
            } catch (e: Exception) {
                // Same view as above; it falls back to "-" if filling it fails.
                itemView.findViewById<AppCompatTextView>(R.id.tvStopLocation).text = "-"
            }
        }
    }
}
