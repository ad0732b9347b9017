package com.evrinex.bee.main.my_places.viewpager_fragments.plats

import androidx.recyclerview.widget.RecyclerView

import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.main.my_places.adapter.VPPlatsRecycleViewAdapter
import com.evrinex.bee.main.my_places.controls.my_places_controls_apiaries.PER_PAGE
import com.evrinex.bee.main.my_places.viewpager_fragments.VPListFragment
import com.evrinex.bee.utils.paper.PaperIO

import io.paperdb.Paper

// The user's own plots, or the list the plots filter left in Paper
// ("events_list" is shared with the events filter; its saved state tells whose list it is)
class VPPlatsFragment : VPListFragment() {
    override val listKey = "events_list"

    /**
     * Also requires state_plats_controls, so an events filter list saved under the same key is not
     * shown here.
     */
    override fun keptList(main: MainActivity) = if (Paper.book().exist(listKey) && Paper.book().exist("state_plats_controls"))
        /**
         * Unlike on the events tab, the list is shown without removing any ids.
         */
        VPPlatsRecycleViewAdapter(main, PaperIO.listEvents.data, main, 1) else null

    override fun load(main: MainActivity, userId: String, show: (RecyclerView.Adapter<*>) -> Unit,
                      onError: (String, Int) -> Unit) =
        main.mapRetrofitAPI.getPlats(PaperIO.token, "createdBy,shapeTreatmentEvent", PER_PAGE, userId,
            { show(VPPlatsRecycleViewAdapter(main, it.data, main, 1)) }, onError)
}
