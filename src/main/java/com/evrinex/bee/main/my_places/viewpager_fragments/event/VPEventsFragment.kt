package com.evrinex.bee.main.my_places.viewpager_fragments.event

import androidx.recyclerview.widget.RecyclerView

import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.main.my_places.adapter.VPEventsRecycleViewAdapter
import com.evrinex.bee.main.my_places.controls.my_places_controls_apiaries.PER_PAGE
import com.evrinex.bee.main.my_places.viewpager_fragments.VPListFragment
import com.evrinex.bee.net.response.get_events_response.EventModel
import com.evrinex.bee.utils.paper.PaperIO

import io.paperdb.Paper

// The user's own events, or the list the events filter left in Paper, without the plots (type 3: their own tab)
// ("events_list" is shared with the plots filter; its saved state tells whose list it is)
class VPEventsFragment : VPListFragment() {
    override val listKey = "events_list"

    /**
     * Both keys are required. events_list on its own may hold the plots filter's list.
     */
    override fun keptList(main: MainActivity) = if (Paper.book().exist(listKey) && Paper.book().exist("state_event_controls"))
        /**
         * The kept list goes through the same filter as a loaded one.
         */
        VPEventsRecycleViewAdapter(main, events(PaperIO.listEvents.data), main, 1) else null

    override fun load(main: MainActivity, userId: String, show: (RecyclerView.Adapter<*>) -> Unit,
                      onError: (String, Int) -> Unit) =
        main.mapRetrofitAPI.getEventsById(PaperIO.token, "createdBy,shapeTreatmentEvent", PER_PAGE, userId,
            { show(VPEventsRecycleViewAdapter(main, events(it.data), main, 1)) }, onError)

    /**
     * The ids are Doubles, hence 3.0. filter returns a List, and the copy turns it back into the
     * ArrayList the adapter takes.
     */
    private fun events(list: ArrayList<EventModel>) = ArrayList(list.filter { it.event.id != 3.0 })
}
