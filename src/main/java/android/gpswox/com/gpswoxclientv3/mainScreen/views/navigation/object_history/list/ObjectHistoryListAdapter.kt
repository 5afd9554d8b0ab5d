/*
 * Row adapter for a trip's points: each row is the platform's one-line TextView showing "lat,
 * lng", and taps go through BaseRecyclerAdapter's click listener.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.object_history.list

import android.gpswox.com.gpswoxclientv3.models.history.ItemX
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hovrcarpool.hovrandroid.base.BaseRecyclerAdapter

/**
 * The points of a trip, one row each showing its coordinates.
 */
class ObjectHistoryListAdapter : BaseRecyclerAdapter<ItemX>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_1, parent, false)
        ) {}

    /**
     * The cast holds because the root of simple_list_item_1 is a TextView; a point at 54.8, 25.4
     * reads "54.8, 25.4".
     */
    override fun bind(holder: RecyclerView.ViewHolder, item: ItemX) {
        (holder.itemView as TextView).text = "${item.lat}, ${item.lng}"
    }
}
