/*
 * Supplies the apiary tab's two sources to VPListFragment. The first is a kept list read through
 * PaperIO when Paper holds objects_list; otherwise it is a server request for apiaries created by
 * the user, one page of PER_PAGE.
 */
package com.evrinex.bee.main.my_places.viewpager_fragments.apiary

import androidx.recyclerview.widget.RecyclerView

import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.main.my_places.adapter.VPBApiaryRecycleViewAdapter
import com.evrinex.bee.main.my_places.controls.my_places_controls_apiaries.PER_PAGE
import com.evrinex.bee.main.my_places.viewpager_fragments.VPListFragment
import com.evrinex.bee.utils.paper.PaperIO

import io.paperdb.Paper

// The user's own apiaries, or the list the apiaries filter left in Paper
class VPApiaryFragment : VPListFragment() {
    override val listKey = "objects_list"

    /**
     * Only checks that the key exists, then reads the data through PaperIO.listObjects; the base
     * class deletes the key in onDestroy.
     */
    override fun keptList(main: MainActivity) = if (Paper.book().exist(listKey))
        VPBApiaryRecycleViewAdapter(main, PaperIO.listObjects.data, main, 1) else null

    override fun load(main: MainActivity, userId: String, show: (RecyclerView.Adapter<*>) -> Unit,
                      onError: (String, Int) -> Unit) =
        main.mapRetrofitAPI.getApiariesById(PaperIO.token, "createdBy", PER_PAGE, userId,
            { show(VPBApiaryRecycleViewAdapter(main, it.data, main, 1)) }, onError)
}
