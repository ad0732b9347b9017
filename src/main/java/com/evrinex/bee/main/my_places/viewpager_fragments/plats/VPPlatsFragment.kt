package com.evrinex.bee.main.my_places.viewpager_fragments.plats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.evrinex.bee.R
import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.main.my_places.adapter.VPPlatsRecycleViewAdapter
import com.evrinex.bee.utils.paper.PaperIO

import io.paperdb.Paper
import io.reactivex.disposables.Disposable

// The user's own plots, or the list the plots filter left in Paper
// ("events_list" is shared with the events filter; its saved state tells whose list it is)
class VPPlatsFragment : Fragment() {
    private var request: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_vp_list, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_vp_list)
        val mainActivity = activity as MainActivity

        if (Paper.book().exist("events_list") && Paper.book().exist("state_plats_controls")) {
            recyclerView.adapter = VPPlatsRecycleViewAdapter(mainActivity, PaperIO.listEvents.data, mainActivity, 1)
            mainActivity.dismissProgressBar()
        } else {
            request = mainActivity.mapRetrofitAPI.getPlats(
                PaperIO.token, "createdBy,shapeTreatmentEvent", 2000, PaperIO.profile.id.toString().replace(".0", ""),
                {
                    recyclerView.adapter = VPPlatsRecycleViewAdapter(mainActivity, it.data, mainActivity, 1)
                    mainActivity.dismissProgressBar()
                }, { message, _ ->
                    mainActivity.onSnackError(view, message)
                    mainActivity.dismissProgressBar()
                }).subscribe({}, {})
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        request?.dispose()
        Paper.book().delete("events_list")
    }
}
