package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.object_history

import android.gpswox.com.gpswoxclientv3.models.history.ItemX
import android.gpswox.com.gpswoxclientv3.models.history.Trip
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the history screen and the trip sheet that it opens.
 */
class HistoryViewModel : ViewModel() {
    /** The trips and stops of the object, handed in by whoever loads its history. */
    val trips = MutableLiveData<ArrayList<Trip>>()

    /** The points of the trip that the sheet shows. */
    val mSelectedTrip = MutableLiveData<List<ItemX>>()
}
