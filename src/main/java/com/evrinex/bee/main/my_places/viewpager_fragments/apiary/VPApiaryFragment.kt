package com.evrinex.bee.main.my_places.viewpager_fragments.apiary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.evrinex.bee.R
import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.main.my_places.adapter.VPBApiaryRecycleViewAdapter
import com.evrinex.bee.utils.paper.PaperIO

import io.paperdb.Paper
import io.reactivex.disposables.Disposable

// The user's own apiaries, or the list the apiaries filter left in Paper
class VPApiaryFragment : Fragment() {
    private var request: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_vp_list, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_vp_list)
        val mainActivity = activity as MainActivity

        if (Paper.book().exist("objects_list")) {
            recyclerView.adapter = VPBApiaryRecycleViewAdapter(mainActivity, PaperIO.listObjects.data, mainActivity, 1)
            mainActivity.dismissProgressBar()
        } else {
            request = mainActivity.mapRetrofitAPI.getApiariesById(
                PaperIO.token, "createdBy", 2000, PaperIO.profile.id.toString().replace(".0", ""),
                {
                    recyclerView.adapter = VPBApiaryRecycleViewAdapter(mainActivity, it.data, mainActivity, 1)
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
        Paper.book().delete("objects_list")
    }
}
