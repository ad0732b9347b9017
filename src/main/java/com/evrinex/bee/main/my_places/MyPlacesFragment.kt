/*
 * Shows the "my places" screen as a tab pager whose pages depend on the stored user role, and
 * makes the activity's controls button open a controls fragment chosen by the current tab and that
 * role. The selected tab index is kept in PaperIO.vPStatus so the pager reopens on the same page.
 * setupViewPager has to run before the saved index is applied, because the pager has no adapter
 * until then. A page-change listener clears stored control states and toggles a controls button on
 * page changes, and onStop hides that button again.
 */
package com.evrinex.bee.main.my_places

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.evrinex.bee.R
import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.main.my_places.adapter.DefaultStateViewPagerAdapter
import com.evrinex.bee.main.my_places.controls.my_places_controls_apiaries.EXTRA_FRAGMENT_APIARIES_CONTROL
import com.evrinex.bee.main.my_places.controls.my_places_controls_apiaries.MyPlacesControlsApiariesFragment
import com.evrinex.bee.main.my_places.controls.my_places_controls_apiaries.VP_APIARY_FRAGMENT
import com.evrinex.bee.main.my_places.controls.my_places_controls_apiaries.VP_ARCHIVE_APIARY_FRAGMENT
import com.evrinex.bee.main.my_places.controls.my_places_controls_event.EXTRA_FRAGMENT_EVENTS_CONTROL
import com.evrinex.bee.main.my_places.controls.my_places_controls_event.MyPlacesControlsEventFragment
import com.evrinex.bee.main.my_places.controls.my_places_controls_event.VP_EVENTS_ARCHIVE_FRAGMENT
import com.evrinex.bee.main.my_places.controls.my_places_controls_event.VP_EVENTS_FRAGMENT
import com.evrinex.bee.main.my_places.controls.my_places_controls_plats.MyPlacesControlsPlatsFragment
import com.evrinex.bee.main.my_places.viewpager_fragments.apiary.VPApiaryFragment
import com.evrinex.bee.main.my_places.viewpager_fragments.archive.VPArchiveFragment
import com.evrinex.bee.main.my_places.viewpager_fragments.event.VPEventsFragment
import com.evrinex.bee.main.my_places.viewpager_fragments.plats.VPPlatsFragment
import com.evrinex.bee.utils.UserRole
import com.evrinex.bee.utils.paper.PaperIO

import io.paperdb.Paper

/**
 * Pages are owned by the child fragment manager, while the controls screens replace this whole
 * fragment inside the activity's frame_container.
 */
class MyPlacesFragment : Fragment(), View.OnClickListener {
    val TAG = "my_place_fragment"

    private lateinit var tabs: TabLayout
    private lateinit var viewpager: ViewPager

    /**
     * Nullable until setupViewPager creates it, which happens on every onCreateView, so a
     * recreated view gets a fresh adapter.
     */
    var adapter: DefaultStateViewPagerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The steps run in a fixed order: inflate, show the activity's progress bar, bind views,
        // build the pager, restore the tab, then attach listeners.
        val view = inflater.inflate(R.layout.fragment_myplaces, container, false)
        (activity as MainActivity).showProgressBar()
        tabs = view.findViewById(R.id.tabs_fragment_myplaces)
        viewpager = view.findViewById(R.id.viewpager)

        setupViewPager()

        // A saved index is restored only if the key exists; otherwise 0 is stored as the starting
        // tab. ViewPager clamps an index past the last page, so a saved 3 for a FARMER (three
        // pages) lands on page 2.
        if (Paper.book().exist("vp_status")) {
            viewpager.currentItem = PaperIO.vPStatus
        } else {
            PaperIO.vPStatus = 0
        }

        // The button is a static field on MainActivity, so the safe call skips wiring when it is
        // null. Tab meaning depends on role: BEEKEEPER is apiary, archive; FARMER is events,
        // plats, archive; BEEKEEPER_FARMER is apiary, events, plats, archive.
        MainActivity.imgbtn_controls_my_places_beehouses?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Open the controls screen matching the current tab and the user's role
                when (viewpager.currentItem) {
                    // Tab 0 is events for FARMER and apiary for every other role. Each branch
                    // replaces this fragment and hides the main toolbar before the tab index is
                    // saved.
                    0 -> {
                        when (PaperIO.userRole) {
                            UserRole.FARMER -> {
                                // Replacing frame_container removes this fragment, so the saved
                                // vPStatus is what brings the user back to the same tab.
                                getFragmentManager()?.beginTransaction()?.replace(R.id.frame_container, MyPlacesControlsEventFragment.newInstance(EXTRA_FRAGMENT_EVENTS_CONTROL, VP_EVENTS_FRAGMENT))?.commit()
                                (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.setVisibility(View.GONE)
                            }
                            else -> {
                                getFragmentManager()?.beginTransaction()?.replace(R.id.frame_container, MyPlacesControlsApiariesFragment.newInstance(EXTRA_FRAGMENT_APIARIES_CONTROL, VP_APIARY_FRAGMENT))?.commit()
                                (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.setVisibility(View.GONE)
                            }
                        }

                        PaperIO.vPStatus = 0
                    }
                    // Tab 1 is events for BEEKEEPER_FARMER, plats for FARMER and archive for
                    // BEEKEEPER. Other roles open nothing, but the index is still stored.
                    1 -> {
                        when (PaperIO.userRole) {
                            UserRole.BEEKEEPER_FARMER -> {
                                getFragmentManager()?.beginTransaction()?.replace(R.id.frame_container, MyPlacesControlsEventFragment.newInstance(EXTRA_FRAGMENT_EVENTS_CONTROL, VP_EVENTS_FRAGMENT))?.commit()
                                (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.setVisibility(View.GONE)
                            }
                            UserRole.FARMER -> {
                                getFragmentManager()?.beginTransaction()?.replace(R.id.frame_container, MyPlacesControlsPlatsFragment())?.commit()
                                (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.setVisibility(View.GONE)
                            }
                            UserRole.BEEKEEPER -> {
                                getFragmentManager()?.beginTransaction()?.replace(R.id.frame_container, MyPlacesControlsApiariesFragment.newInstance(EXTRA_FRAGMENT_APIARIES_CONTROL, VP_ARCHIVE_APIARY_FRAGMENT))?.commit()
                                (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.setVisibility(View.GONE)
                            }
                            else -> {}
                        }

                        PaperIO.vPStatus = 1
                    }
                    // Tab 2 is plats for BEEKEEPER_FARMER; for FARMER it is the archive, which
                    // opens the event controls in archive mode.
                    2 -> {
                        when(PaperIO.userRole) {
                            UserRole.BEEKEEPER_FARMER -> {
                                getFragmentManager()?.beginTransaction()?.replace(R.id.frame_container, MyPlacesControlsPlatsFragment())?.commit()
                                (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.setVisibility(View.GONE)
                            }
                            else -> {
                                getFragmentManager()?.beginTransaction()?.replace(R.id.frame_container, MyPlacesControlsEventFragment.newInstance(EXTRA_FRAGMENT_EVENTS_CONTROL, VP_EVENTS_ARCHIVE_FRAGMENT))?.commit()
                                (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.setVisibility(View.GONE)
                            }
                        }
                        PaperIO.vPStatus = 2
                    }
                    // Tab 3 exists only for BEEKEEPER_FARMER (archive). The stored
                    // PaperIO.getIsObjectMyPlace() flag decides between the apiary and the event
                    // archive controls.
                    3 -> {
                        if (PaperIO.getIsObjectMyPlace()) {
                            getFragmentManager()?.beginTransaction()?.replace(R.id.frame_container, MyPlacesControlsApiariesFragment.newInstance(EXTRA_FRAGMENT_APIARIES_CONTROL, VP_ARCHIVE_APIARY_FRAGMENT))?.commit()
                            (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.setVisibility(View.GONE)
                        } else {
                            // This is set before the transaction, so the event controls screen can
                            // read it once it is created.
                            PaperIO.isShowArchiveControl = true
                            getFragmentManager()?.beginTransaction()?.replace(R.id.frame_container, MyPlacesControlsEventFragment.newInstance(EXTRA_FRAGMENT_EVENTS_CONTROL, VP_EVENTS_ARCHIVE_FRAGMENT))?.commit()
                            (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.setVisibility(View.GONE)
                        }
                        PaperIO.vPStatus = 3
                    }
                }
            }
        })

        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // Drop the saved control states whenever the pager moves
                Paper.book().delete("state_event_controls")
                // All three keys are deleted on every scroll-state change (drag, settle, idle),
                // not only on a completed page switch.
                Paper.book().delete("state_apiaries_controls")
                Paper.book().delete("state_plats_controls")
            }

            // This runs on every scroll frame; position is the leftmost visible page, so the
            // button flips while a swipe is in progress.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (position == 4) {
                    (activity as AppCompatActivity).findViewById<ImageButton>(R.id.imgbtn_controls_my_places)?.setVisibility(View.GONE)
                } else {
                    (activity as AppCompatActivity).findViewById<ImageButton>(R.id.imgbtn_controls_my_places)?.setVisibility(View.VISIBLE)
                }
            }

            override fun onPageSelected(position: Int) {
                // Saving here keeps the stored tab in step with swipes and tab taps, not only with
                // controls-button presses.
                PaperIO.vPStatus = position
                // Page index 4 hides the controls button; any other index shows it.
                if (position == 4) {
                    (activity as AppCompatActivity).findViewById<ImageButton>(R.id.imgbtn_controls_my_places)?.setVisibility(View.GONE)
                } else {
                    (activity as AppCompatActivity).findViewById<ImageButton>(R.id.imgbtn_controls_my_places)?.setVisibility(View.VISIBLE)
                }
            }

        })
        return view
    }

    override fun onClick(v: View?) {}

    /**
     * Page order per role must match the index branches in the controls listener. A role outside
     * the three listed leaves the adapter empty.
     */
    private fun setupViewPager() {
        // childFragmentManager ties the page fragments to this fragment's lifecycle rather than to
        // the activity's.
        adapter = DefaultStateViewPagerAdapter(childFragmentManager)

        when (PaperIO.userRole) {
            UserRole.BEEKEEPER -> {
                adapter?.addFragment(VPApiaryFragment(), getString(R.string.apiary))
                adapter?.addFragment(VPArchiveFragment(), getString(R.string.archive))
            }
            UserRole.FARMER -> {
                adapter?.addFragment(VPEventsFragment(), getString(R.string.events))
                adapter?.addFragment(VPPlatsFragment(), getString(R.string.plats))
                adapter?.addFragment(VPArchiveFragment(), getString(R.string.archive))
            }
            UserRole.BEEKEEPER_FARMER -> {
                adapter?.addFragment(VPApiaryFragment(), getString(R.string.apiary))
                adapter?.addFragment(VPEventsFragment(), getString(R.string.events))
                adapter?.addFragment(VPPlatsFragment(), getString(R.string.plats))
                adapter?.addFragment(VPArchiveFragment(), getString(R.string.archive))
            }
            else -> {}
        }

        viewpager.adapter = adapter
        // Four pages on each side of the current one stay alive, so with at most four pages none
        // is destroyed while swiping.
        viewpager.offscreenPageLimit = 4
        // Tab labels come from the adapter's page titles and follow the pager's selection in both
        // directions.
        tabs.setupWithViewPager(viewpager)
    }

    override fun onStop() {
        // Hides the activity's controls button when this screen stops, so it does not stay visible
        // over the next screen.
        super.onStop()
        (activity as AppCompatActivity).findViewById<ImageButton>(R.id.imgbtn_controls_my_places)?.setVisibility(View.GONE)
    }
}
