/*
 * Lists an object's history from the trips LiveData of an activity-scoped HistoryViewModel. A tap
 * on a row stores that trip's points as the selected trip and then opens TripInfoDialog, which
 * reads them from the same view model.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.object_history

import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.object_history.trips.HistoryTripAdapter
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.object_history.trips.TripInfoDialog
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.smartgpsclient.ativorast.R
import kotlinx.android.synthetic.main.activity_object_history.*

/**
 * An object's history as a list of trips and stops; tapping a trip opens its sheet.
 */
class ObjectHistoryActivity : AppCompatActivity() {

    // Activity-scoped, so the sheet and ViewModelProvider(this) both get this instance.
    private val mViewModel: HistoryViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_object_history)

        val adapter = HistoryTripAdapter(this)
        // The points are set before the sheet is shown, so it finds them when it opens.
        adapter.onItemClick = { trip ->
            mViewModel.mSelectedTrip.value = trip.item
            TripInfoDialog().show(supportFragmentManager, null)
        }
        rvHistory.adapter = adapter
        mViewModel.trips.observe(this) { adapter.addAll(it) }
    }
}
