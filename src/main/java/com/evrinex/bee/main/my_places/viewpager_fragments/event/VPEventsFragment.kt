package com.evrinex.bee.main.my_places.viewpager_fragments.event

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.evrinex.bee.R
import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.main.my_places.adapter.VPEventsRecycleViewAdapter
import com.evrinex.bee.net.response.get_events_response.EventModel
import com.evrinex.bee.utils.paper.PaperIO

import io.paperdb.Paper
import io.reactivex.disposables.Disposable

// The user's own events, or the list the events filter left in Paper, without the plots (type 3: their own tab)
// ("events_list" is shared with the plots filter; its saved state tells whose list it is)
class VPEventsFragment : Fragment() {
    private var request: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_vp_list, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_vp_list)
        val mainActivity = activity as MainActivity

        if (Paper.book().exist("events_list") && Paper.book().exist("state_event_controls")) {
            recyclerView.adapter = VPEventsRecycleViewAdapter(mainActivity, events(PaperIO.listEvents.data), mainActivity, 1)
            mainActivity.dismissProgressBar()
        } else {
            request = mainActivity.mapRetrofitAPI.getEventsById(
                PaperIO.token, "createdBy,shapeTreatmentEvent", 2000, PaperIO.profile.id.toString().replace(".0", ""),
                {
                    recyclerView.adapter = VPEventsRecycleViewAdapter(mainActivity, events(it.data), mainActivity, 1)
                    mainActivity.dismissProgressBar()
                }, { message, _ ->
                    mainActivity.onSnackError(view, message)
                    mainActivity.dismissProgressBar()
                }).subscribe({}, {})
        }
        return view
    }

    private fun events(list: ArrayList<EventModel>) = ArrayList(list.filter { it.event.id != 3.0 })

    override fun onDestroy() {
        super.onDestroy()
        request?.dispose()
        Paper.book().delete("events_list")
    }
}
