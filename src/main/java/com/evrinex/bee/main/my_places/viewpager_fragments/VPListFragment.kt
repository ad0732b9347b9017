package com.evrinex.bee.main.my_places.viewpager_fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.evrinex.bee.R
import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.utils.paper.PaperIO

import io.paperdb.Paper
import io.reactivex.Single
import io.reactivex.disposables.Disposable

// A my-places tab: the list a filter left in Paper under listKey, else the user's own items from the server
abstract class VPListFragment : Fragment() {
    private var request: Disposable? = null

    abstract val listKey: String

    /** The adapter of the list a filter left, or null when there is none. */
    abstract fun keptList(main: MainActivity): RecyclerView.Adapter<*>?

    /** Asks the server for the user's own items and hands their adapter to show. */
    abstract fun load(main: MainActivity, userId: String, show: (RecyclerView.Adapter<*>) -> Unit,
                      onError: (String, Int) -> Unit): Single<*>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_vp_list, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_vp_list)
        val mainActivity = activity as MainActivity
        val show = { adapter: RecyclerView.Adapter<*> ->
            recyclerView.adapter = adapter
            mainActivity.dismissProgressBar()
        }

        val kept = keptList(mainActivity)
        if (kept != null) {
            show(kept)
        } else {
            request = load(mainActivity, PaperIO.profile.id.toString().replace(".0", ""), show) { message, _ ->
                mainActivity.onSnackError(view, message)
                mainActivity.dismissProgressBar()
            }.subscribe({}, {})
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        request?.dispose()
        Paper.book().delete(listKey)
    }
}
