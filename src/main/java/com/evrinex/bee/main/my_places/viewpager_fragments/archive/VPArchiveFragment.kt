/*
 * Shows an archive list in one RecyclerView, filling it either from lists cached in Paper storage
 * or from presenter requests, depending on the user role. initialization does all the wiring: it
 * restores the objects/events toggle, shows a cached list or starts a request, attaches click
 * listeners that swap adapters, and observes the presenter's objects and events results. For a
 * BEEKEEPER_FARMER the two requests are chained, objects first and then events, and the
 * isShowArchiveControl flag decides which of the two lists ends up shown. Every display swaps in a
 * fresh adapter and LinearLayoutManager instead of updating an existing one. onDestroy removes the
 * cached archive lists, so the next instance asks the presenter again.
 */
package com.evrinex.bee.main.my_places.viewpager_fragments.archive

import android.view.View
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evrinex.bee.R
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.main.my_places.adapter.VPBApiaryRecycleViewAdapter
import com.evrinex.bee.main.my_places.adapter.VPEventsRecycleViewAdapter
import com.evrinex.bee.net.response.get_events_response.EventModel
import com.evrinex.bee.net.response.get_events_response.EventRespons
import com.evrinex.bee.net.response.get_objects_response.ObjectModel
import com.evrinex.bee.net.response.get_objects_response.ObjectRespons
import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.utils.UserRole
import com.evrinex.bee.utils.paper.PaperIO
import com.evrinex.bee.utils.paper.PaperIO.Companion.isShowArchiveControl
import com.evrinex.bee.utils.paper.PaperIO.Companion.listEventsFromArchive
import com.evrinex.bee.utils.paper.PaperIO.Companion.listObjectsFromArchive
import com.evrinex.bee.utils.paper.PaperIO.Companion.profile
import com.evrinex.bee.utils.paper.PaperIO.Companion.token
import com.evrinex.bee.utils.paper.PaperIO.Companion.userRole

import io.paperdb.Paper

import quaririx.com.masterovik.utils.observe

class VPArchiveFragment : BaseFragment<VPArchivePresenter>() {
    override fun layout(): Int = R.layout.fragment_vp_archive

    private var btnFragmentVpArchiveChooseObjects: Button? = null
    private var btnFragmentVpArchiveChooseEvents: Button? = null
    /**
     * Selected tab: true means objects and false means events. It is null until it is restored
     * from storage or a button is clicked, and isButtonVPObjectsTrueEventFalseClick unwraps it
     * with !!, so it must be set before that call.
     */
    private var btnVPObjectTrueEventFalseClick: Boolean? = null
    private var recyclerViewVpArchive: RecyclerView? = null
    private var layoutManager: RecyclerView.LayoutManager? = null
    /**
     * Last object list delivered by presenter.objects. The objects button and the BEEKEEPER
     * observer path read it when no archive is cached, so it stays empty until that response
     * arrives.
     */
    var objectList: ArrayList<ObjectModel> = arrayListOf()
    /**
     * Last event list delivered by presenter.events. The events button falls back to it when no
     * archive is cached, so it stays empty until that response arrives.
     */
    var eventList: ArrayList<EventModel> = arrayListOf()

    /**
     * Assigned only in the role branches, click handlers and observers, so reading either adapter
     * before one of them has run throws.
     */
    lateinit var adapterObjects: VPBApiaryRecycleViewAdapter
    lateinit var adapterEvents: VPEventsRecycleViewAdapter

    override fun initialization(view: View, isFirstInit: Boolean) {
        presenter = VPArchivePresenter(baseContext)

        btnFragmentVpArchiveChooseObjects =
            view.findViewById(R.id.btn_fragment_vp_archive_choose_objects)
        btnFragmentVpArchiveChooseEvents =
            view.findViewById(R.id.btn_fragment_vp_archive_choose_events)
        recyclerViewVpArchive = view.findViewById(R.id.recycler_view_vp_archive)

        // A missing key is treated as false, so the saved tab below is only restored once the flag
        // has been stored as true.
        if (!Paper.book().exist("is_SHOW_ARCHIVE_CONTROL"))
            isShowArchiveControl = false

        // Restores the saved tab and its button styling. Otherwise objects becomes the stored
        // default, but the field stays null and the buttons keep their layout styling until one is
        // clicked.
        if (Paper.book().exist("object_or_event") && isShowArchiveControl) {
            btnVPObjectTrueEventFalseClick = PaperIO.getIsObjectMyPlace()
            isButtonVPObjectsTrueEventFalseClick()


        } else {
            PaperIO.setIsObjectMyPlace(true)
        }


        // Roles other than the three below get no list, no request and no change to the toggle's
        // visibility.
        when (userRole) {
            UserRole.BEEKEEPER_FARMER -> {
                // With cached objects the list is shown at once and an events request is still
                // sent. Without them, the objects request starts the chain that the
                // presenter.objects observer continues with events.
                if (Paper.book().exist("objects_list_archive")) {
                    objectList = listObjectsFromArchive.data
                    adapterObjects = VPBApiaryRecycleViewAdapter(
                        activity!!.applicationContext,
                        objectList,
                        activity as MainActivity, 2
                    )
                    layoutManager = LinearLayoutManager(activity)
                    recyclerViewVpArchive?.layoutManager = layoutManager
                    recyclerViewVpArchive?.adapter = adapterObjects
                    // The id is sent as text with every ".0" removed, so an id that prints as 42.0
                    // is sent as "42".
                    presenter.filterEventsByStatus(
                        token,
                        profile.id.toString().replace(".0", "")
                    )
                } else {
                    presenter.filterObjectsByStatus(
                        token,
                        profile.id.toString().replace(".0", "")
                    )
                }
                // Only this role gets the objects/events toggle; the other two roles see a single
                // list.
                this.view?.findViewById<ConstraintLayout>(R.id.clSelectObjectsOrEvents)!!.visibility=View.VISIBLE
            }
            UserRole.FARMER -> {

                // Events only: either the cached list or a fresh request whose answer the events
                // observer displays.
                if (Paper.book().exist("events_list_archive")) {
                    val listEvents = listEventsFromArchive.data
                    adapterEvents =
                        VPEventsRecycleViewAdapter(
                            activity!!.applicationContext,
                            listEvents,
                            activity as MainActivity, 2
                        )
                    layoutManager = LinearLayoutManager(activity)
                    recyclerViewVpArchive?.layoutManager = layoutManager
                    recyclerViewVpArchive?.adapter = adapterEvents
                } else {
                    presenter.filterEventsByStatus(
                        token,
                        profile.id.toString().replace(".0", "")
                    )
                }
                this.view?.findViewById<ConstraintLayout>(R.id.clSelectObjectsOrEvents)!!.visibility=View.GONE

            }
            UserRole.BEEKEEPER -> {
                // Objects only: either the cached list or a fresh request whose answer the objects
                // observer displays.
                if (Paper.book().exist("objects_list_archive")) {
                    val listObjects = listObjectsFromArchive.data
                    adapterObjects = VPBApiaryRecycleViewAdapter(
                        activity!!.applicationContext,
                        listObjects,
                        activity as MainActivity, 2
                    )
                    layoutManager = LinearLayoutManager(activity)
                    recyclerViewVpArchive?.layoutManager = layoutManager
                    recyclerViewVpArchive?.adapter = adapterObjects
                } else {
                    presenter.filterObjectsByStatus(
                        token,
                        profile.id.toString().replace(".0", "")
                    )
                }
                this.view?.findViewById<ConstraintLayout>(R.id.clSelectObjectsOrEvents)!!.visibility=View.GONE
            }
            else -> {
            }
        }

        // Switching to objects persists the choice, restyles the buttons and rebuilds the adapter
        // from the cache if present, else from the last fetched objectList.
        btnFragmentVpArchiveChooseObjects?.setOnClickListener {
            btnVPObjectTrueEventFalseClick = true
            PaperIO.setIsObjectMyPlace(btnVPObjectTrueEventFalseClick!!)
            isButtonVPObjectsTrueEventFalseClick()


            val list: ArrayList<ObjectModel>
            if (Paper.book().exist("objects_list_archive"))
                list = listObjectsFromArchive.data
            else
                list = objectList
            adapterObjects = VPBApiaryRecycleViewAdapter(
                activity!!.applicationContext,
                list,
                activity as MainActivity,2
            )
            layoutManager = LinearLayoutManager(activity)
            recyclerViewVpArchive?.layoutManager = layoutManager
            recyclerViewVpArchive?.adapter = adapterObjects

            // Both toggles drop these two stored keys, so nothing saved under them survives a
            // switch of tab.
            Paper.book().delete("state_event_controls")
            Paper.book().delete("state_apiaries_controls")
        }

        // Mirror of the objects handler, using the cached event archive or the last fetched
        // eventList.
        btnFragmentVpArchiveChooseEvents?.setOnClickListener {
            btnVPObjectTrueEventFalseClick = false
            PaperIO.setIsObjectMyPlace(btnVPObjectTrueEventFalseClick!!)
            isButtonVPObjectsTrueEventFalseClick()

            val list: ArrayList<EventModel>
            if (Paper.book().exist("events_list_archive")) {
                list = listEventsFromArchive.data
            } else {
                list = eventList
            }

            adapterEvents = VPEventsRecycleViewAdapter(
                activity!!.applicationContext,
                list,
                activity as MainActivity,2
            )
            layoutManager = LinearLayoutManager(activity)
            recyclerViewVpArchive?.layoutManager = layoutManager
            recyclerViewVpArchive?.adapter = adapterEvents

            Paper.book().delete("state_event_controls")
            Paper.book().delete("state_apiaries_controls")
        }

        // Receives either an ObjectRespons or an error String. Any other value only dismisses the
        // progress bar before the role logic runs.
        observe(presenter.objects, this) {
            (it as? ObjectRespons)?.apply {
                objectList = data
            }
            (it as? String)?.apply {
                onSnackError(view, this)
            }
            (activity as MainActivity).dismissProgressBar()

            // Step two of the BEEKEEPER_FARMER chain. Cached events are shown at once and the
            // archive-control flag is cleared; otherwise the events request is sent and the events
            // observer decides what to show.
            if (userRole == UserRole.BEEKEEPER_FARMER) {
                if (Paper.book().exist("events_list_archive")) {
                    val listEvents = listEventsFromArchive.data
                    adapterEvents =
                        VPEventsRecycleViewAdapter(
                            activity!!.applicationContext,
                            listEvents,
                            activity as MainActivity, 2
                        )
                    layoutManager = LinearLayoutManager(activity)
                    recyclerViewVpArchive?.layoutManager = layoutManager
                    recyclerViewVpArchive?.adapter = adapterEvents
                    isShowArchiveControl = false
                } else {
                    presenter.filterEventsByStatus(
                        token,
                        profile.id.toString().replace(".0", "")
                    )
                }
            } else if (userRole == UserRole.BEEKEEPER) {
                // BEEKEEPER shows objectList, which still holds the previous list if the response
                // was an error String.
                adapterObjects = VPBApiaryRecycleViewAdapter(
                    activity!!.applicationContext,
                    objectList,
                    activity as MainActivity, 2
                )
                layoutManager = LinearLayoutManager(activity)
                recyclerViewVpArchive?.layoutManager = layoutManager
                recyclerViewVpArchive?.adapter = adapterObjects
            }
        }

        // Receives either an EventRespons or an error String. Only a successful response changes
        // the list; every result dismisses the progress bar.
        observe(presenter.events, this) {
            (it as? EventRespons)?.apply {
                eventList = data
                if (userRole == UserRole.BEEKEEPER_FARMER) {
                    // With the flag set, the events list is shown once and the flag is cleared.
                    // Otherwise the objects fetched earlier are shown. For example, with no cache
                    // and the flag false: objects arrive, events are requested, events arrive, and
                    // the RecyclerView ends up showing objectList.
                    if (isShowArchiveControl) {
                        isShowArchiveControl = false
                        adapterEvents =
                            VPEventsRecycleViewAdapter(
                                activity!!.applicationContext,
                                eventList,
                                activity as MainActivity, 2
                            )
                        layoutManager = LinearLayoutManager(activity)
                        recyclerViewVpArchive?.layoutManager = layoutManager
                        recyclerViewVpArchive?.adapter = adapterEvents
                    } else {
                        adapterObjects = VPBApiaryRecycleViewAdapter(
                            activity!!.applicationContext,
                            objectList,
                            activity as MainActivity, 2
                        )
                        layoutManager = LinearLayoutManager(activity)
                        recyclerViewVpArchive?.layoutManager = layoutManager
                        recyclerViewVpArchive?.adapter = adapterObjects
                    }

                } else if (userRole == UserRole.FARMER) {
                    // FARMER always gets the freshly delivered events.
                    adapterEvents =
                        VPEventsRecycleViewAdapter(
                            activity!!.applicationContext,
                            eventList,
                            activity as MainActivity, 2
                        )
                    layoutManager = LinearLayoutManager(activity)
                    recyclerViewVpArchive?.layoutManager = layoutManager
                    recyclerViewVpArchive?.adapter = adapterEvents
                }

            }
            (it as? String)?.apply {
                onSnackError(view, this)
            }
            (activity as MainActivity).dismissProgressBar()
        }

    }

    /**
     * Removing the cached archives here means the next initialization finds no cache and requests
     * the lists from the presenter again.
     */
    override fun onDestroy() {
        super.onDestroy()
        Paper.book().delete("objects_list_archive")
        Paper.book().delete("events_list_archive")
    }

    /**
     * Styles the toggle from btnVPObjectTrueEventFalseClick. The chosen button is disabled, so it
     * cannot be tapped again, and drawn orange with white text; the other is enabled with a grey
     * border and black text. Throws if the field is still null.
     */
    private fun isButtonVPObjectsTrueEventFalseClick() {
        if (btnVPObjectTrueEventFalseClick!!) {
            btnFragmentVpArchiveChooseObjects?.isEnabled = false
            btnFragmentVpArchiveChooseEvents?.isEnabled = true
            btnFragmentVpArchiveChooseEvents?.setBackgroundResource(R.drawable.ed_border_grey)
            btnFragmentVpArchiveChooseEvents?.setTextColor(resources.getColor(R.color.black))
            btnFragmentVpArchiveChooseObjects?.setBackgroundResource(R.drawable.button_orange)
            btnFragmentVpArchiveChooseObjects?.setTextColor(resources.getColor(R.color.white))
        } else {
            btnFragmentVpArchiveChooseObjects?.isEnabled = true
            btnFragmentVpArchiveChooseEvents?.isEnabled = false
            btnFragmentVpArchiveChooseEvents?.setBackgroundResource(R.drawable.button_orange)
            btnFragmentVpArchiveChooseEvents?.setTextColor(resources.getColor(R.color.white))
            btnFragmentVpArchiveChooseObjects?.setBackgroundResource(R.drawable.ed_border_grey)
            btnFragmentVpArchiveChooseObjects?.setTextColor(resources.getColor(R.color.black))

        }
    }

}
