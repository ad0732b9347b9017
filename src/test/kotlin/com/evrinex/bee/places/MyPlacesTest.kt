/*
 * Drives the My places screen through MainActivity under Robolectric. open() seeds items for two
 * users through api(), logs in, taps the drawer entry and waits until every tab fragment's list
 * has an adapter. The tests then read each ViewPager tab through the pager adapter (tab, names,
 * card). They act through card buttons, the menu Dialog found with ShadowDialog, the controls
 * filter screen or the map fragment. backToPlaces waits for a new MyPlacesFragment after any
 * action that replaces the screen, and assertions compare visible card names, fragment classes and
 * records read back from the server.
 */
package com.evrinex.bee.places

import android.app.Dialog
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry.getInstrumentation
import androidx.viewpager.widget.ViewPager
import com.evrinex.bee.AppTest
import com.evrinex.bee.R
import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.main.google_map.edit_event.EditEventFragment
import com.evrinex.bee.main.google_map.edit_object.EditObjectFragment
import com.evrinex.bee.main.my_places.MyPlacesFragment
import com.evrinex.bee.main.my_places.adapter.VPPlatsRecycleViewAdapter
import com.evrinex.bee.main.my_places.controls.my_places_controls_apiaries.MyPlacesControlsApiariesFragment
import com.evrinex.bee.main.my_places.controls.my_places_controls_event.MyPlacesControlsEventFragment
import com.evrinex.bee.main.my_places.map_fragment_for_my_place.GoogleMapForMyPlaceFragment
import com.evrinex.bee.net.response.get_events_response.EventRespons
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.io.File

// My places of "alice", who has data beside "bob"'s, run from MainActivity's drawer against the backend stand-in
class MyPlacesTest : AppTest() {
    /**
     * Output folder for screenshot(), resolved against the test's working directory.
     */
    private val shots = File("target/screenshots/places")
    /**
     * Set by open() from loginAs, and every helper below reads views and fragments from it, so
     * open() must run first.
     */
    private lateinit var main: MainActivity
    /**
     * Token of the seeded alice, set only when open() runs without a user; a named-user run leaves
     * it uninitialized.
     */
    private lateinit var alice: String

    /**
     * Creates a map object for [token] at one fixed point (50.45, 30.52). In the seeded data,
     * status 1 lists it on the Apiary tab and status 2 in the archive.
     */
    private fun obj(token: String, name: String, status: Int = 1) = api("POST", "/api/v1/map-objects?token=$token",
        """{"name":"$name","lat":50.45,"lng":30.52,"type_id":1,"hidden":0,"status":$status,"description":"","duration":"2030-1-1"}""")

    /**
     * Creates an event. JsonPrimitive turns the coords array text into a quoted, escaped JSON
     * string, so the request carries coords as text and not as a nested array. In the seeded data,
     * event_id 1 and 2 land on the Events tab and 3 on the Plats tab.
     */
    private fun ev(token: String, name: String, event: Int, type: String, coords: String, status: Int = 1) =
        api("POST", "/api/v1/map-events?token=$token", """{"name":"$name","event_id":$event,"type":"$type","status":$status,
            "description":"","time_start":"2024-5-1 10:00","time_end":"2024-5-2 10:00","coords":${JsonPrimitive(coords)}}""")

    /**
     * Two corner points for type rectangle, while poly has three points for type polygon; both
     * span 50.40–50.41 by 30.50–30.52.
     */
    private val rect = """[{"lat":50.40,"lng":30.50}, {"lat":50.41,"lng":30.52}]"""
    private val poly = """[{"lat":50.40,"lng":30.50}, {"lat":50.41,"lng":30.50}, {"lat":50.41,"lng":30.52}]"""

    /** Logs in as [user] (default: alice with both roles, beside bob) and opens My places from the drawer. */
    private fun open(user: String? = null, before: () -> Unit = {}) {
        // Only the default run seeds data; a named user must already exist and gets no items here.
        if (user == null) {
            alice = createUser("alice")
            // bob's items are seeded alongside so the lists show they hold only the logged-in
            // user's items; none of bob's names may appear.
            val bob = createUser("bob")
            listOf("Alice apiary", "Alice hive").forEach { obj(alice, it) }
            // Status 2 puts this object in the archive rather than on the Apiary tab.
            obj(alice, "Alice old apiary", 2)
            ev(alice, "Alice spraying", 1, "rectangle", rect)
            ev(alice, "Alice bloom", 2, "polygon", poly)
            ev(alice, "Alice plot", 3, "polygon", poly)
            ev(alice, "Alice river plot", 3, "rectangle", rect)
            obj(bob, "Bob apiary")
            obj(bob, "Bob old apiary", 2)
            ev(bob, "Bob bloom", 2, "rectangle", rect)
            ev(bob, "Bob plot", 3, "polygon", poly)
            ev(bob, "Bob old bloom", 2, "polygon", poly, 2)
        }
        main = loginAs(user ?: "alice") as MainActivity
        // Runs after login but before the drawer tap, so anything created here is already on the
        // server when My places fetches its lists.
        before()
        main.findViewById<TextView>(R.id.tv_menu_my_places).performClick()
        // loaded() turns true only once each tab's list has an adapter; the 300 ms idle then lets
        // the remaining UI work run.
        until { loaded() }
        idleFor(300)
    }

    /**
     * The fragment in frame_container is the current screen; !! fails the test if there is none.
     */
    private fun screen(): Fragment = main.supportFragmentManager.findFragmentById(R.id.frame_container)!!
    private fun places() = screen() as MyPlacesFragment
    /**
     * True only when the screen is a MyPlacesFragment with at least one child fragment and each
     * child's list has an adapter. A tab's view is either the RecyclerView itself or a layout
     * holding recycler_view_vp_archive; a tab whose view is not yet created yields null and so
     * false.
     */
    private fun loaded() = (screen() as? MyPlacesFragment)?.childFragmentManager?.fragments?.let { tabs ->
        tabs.isNotEmpty() && tabs.all { (it.view as? RecyclerView ?: it.view?.findViewById(R.id.recycler_view_vp_archive))?.adapter != null }
    } == true

    /**
     * Page titles in pager order, e.g. Apiary, Events, Plats, Archive for a user with both roles.
     */
    private fun titles() = places().adapter!!.let { a -> (0 until a.count).map { a.getPageTitle(it) } }
    /**
     * Root view of the fragment the pager adapter returns for index [i]; !! fails if that fragment
     * has no view.
     */
    private fun tab(i: Int): View = places().adapter!!.getItem(i).view!!
    /**
     * Sets the pager's current page and idles 300 ms so the switch is processed before views are
     * read.
     */
    private fun show(i: Int) {
        places().view!!.findViewById<ViewPager>(R.id.viewpager).currentItem = i
        idleFor(300)
    }

    /**
     * Keeps only texts that start with a seeded owner's name, so labels, dates and buttons on the
     * cards stay out of the comparison; the order follows the view tree.
     */
    private fun names(i: Int) = texts(tab(i)).filter { it.startsWith("Alice ") || it.startsWith("Bob ") }
    /**
     * Returns the first laid-out row of the tab's RecyclerView whose texts contain [name]. first
     * throws if no bound row shows it, and the cast fails for a tab whose root is not a
     * RecyclerView.
     */
    private fun card(i: Int, name: String) = (tab(i) as RecyclerView).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.first { name in texts(it) }
    }

    /** Does [action], then waits for the My places that it leads back to. */
    private fun backToPlaces(action: () -> Unit) {
        // Compares by identity: the wait ends only once a different fragment instance is in
        // frame_container and its tabs are loaded. An action that leaves the same instance in
        // place never satisfies the check.
        val old = screen()
        action()
        until { screen() !== old && loaded() }
        idleFor(300)
    }

    /**
     * Opens a card's menu and taps [item] in it. The Apiary tab (index 0) uses the beehouse
     * controls button and every other tab uses the events one. meanwhile runs right after the tap
     * and before idling, so work queued by the tap has not run yet. The dialog is returned so
     * callers can check isShowing.
     */
    private fun menu(i: Int, name: String, item: Int, meanwhile: () -> Unit = {}): Dialog {
        card(i, name).findViewById<View>(if (i == 0) R.id.imgbtn_cardview_vp_beehouses_controls else R.id.imgbtnEventsControls).performClick()
        // The latest dialog Robolectric recorded is taken to be the menu just opened.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(item).performClick()
        meanwhile()
        idleFor(300)
        return dialog
    }

    /**
     * Taps the toolbar controls button and returns the view of whichever screen then fills
     * frame_container, which the tests use as the filter form.
     */
    private fun controls(): View {
        main.findViewById<ImageButton>(R.id.imgbtn_controls_my_places).performClick()
        idleFor(300)
        return screen().view!!
    }

    /**
     * Opens a list dialog with [button] and taps the laid-out row at position [item], counted from
     * 0, so 1 is the second entry.
     */
    private fun choose(button: View, item: Int) {
        button.performClick()
        idleFor(300)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_dialog_custom_list)
        list.getChildAt(item).performClick()
    }

    @Test
    fun listsShowTheUsersOwnItemsByTab() {
        open()
        // A user with both roles gets four tabs in this order.
        assertEquals(listOf(R.string.apiary, R.string.events, R.string.plats, R.string.archive).map(main::getString), titles())
        assertEquals(listOf("Alice apiary", "Alice hive"), names(0))
        assertEquals(listOf("Alice spraying", "Alice bloom"), names(1))
        assertEquals(listOf("Alice plot", "Alice river plot"), names(2))
        // Only the status-2 object is listed: the archive shows objects until its events button is
        // chosen, as the archiving test shows.
        assertEquals(listOf("Alice old apiary"), names(3))
        // The main progress bar must be hidden once the lists are loaded.
        assertEquals(View.INVISIBLE, main.findViewById<ProgressBar>(R.id.progressBarMain).visibility)
        screenshot(main, File(shots, "apiaries.png"))
    }

    @Test
    fun tabsAndFiltersFollowTheRole() {
        // Users with a single role; open(user) logs them in without seeding any items.
        createUser("bee", beekeeper = true, farmer = false)
        createUser("farm", beekeeper = false, farmer = true)
        for ((user, tabs, filter) in listOf(
            Triple("bee", listOf(R.string.apiary, R.string.archive), MyPlacesControlsApiariesFragment::class.java),
            Triple("farm", listOf(R.string.events, R.string.plats, R.string.archive), MyPlacesControlsEventFragment::class.java))) {
            open(user)
            assertEquals(tabs.map(main::getString), titles())
            // The filter screen depends on the role: the apiary filter for a beekeeper, the event
            // filter for a farmer.
            controls()
            assertEquals(filter, screen().javaClass)
        }
    }

    /**
     * Projects [at] to screen pixels and sends a down then an up at that pixel with the same
     * timestamp; dy shifts the tap up by that many pixels. Returns every text in the map view
     * afterwards, so a shown info window's title can be checked.
     */
    private fun tapOnMap(at: LatLng, dy: Int = 0): List<String> {
        // Fails with a cast error unless a card's map button has already put
        // GoogleMapForMyPlaceFragment on screen.
        val map = screen() as GoogleMapForMyPlaceFragment
        val view = (map.childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).view!!
        val point = map.googleMap.projection.toScreenLocation(at)
        val (x, y, time) = Triple(point.x.toFloat(), point.y.toFloat() - dy, SystemClock.uptimeMillis())
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0))
        idleFor(300)
        return texts(view)
    }

    @Test
    fun aCardsMapButtonShowsThatPlaceAndItsInfoWindow() {
        open { // a circle once the map screen has loaded: it can't draw a stand-in circle event (no lat/lng)
            // Idles 100 ms per check until the main map's progress bar is no longer visible, and
            // only then creates the circle event.
            until { idleFor(100); main.findViewById<ProgressBar>(R.id.progressBarMain).visibility != View.VISIBLE }
            // Circle coords are a centre point followed by a radius, here 300.0.
            ev(alice, "Alice spraying circle", 1, "circle", """[{"lat":50.4,"lng":30.5}, 300.0]""")
        }
        card(0, "Alice hive").findViewById<View>(R.id.ivMap).performClick()
        idleFor(500)
        assertTrue("Alice hive" in tapOnMap(LatLng(50.45, 30.52), dy = 10)) // the marker's icon stands above its point
        screenshot(main, File(shots, "map-apiary.png"))
        // The map screen's own back button must lead to a new My places instance.
        backToPlaces { screen().view!!.findViewById<View>(R.id.imgbtn_fragment_google_map_for_my_place_back).performClick() }
        card(1, "Alice spraying circle").findViewById<View>(R.id.ivMoveToMap).performClick()
        idleFor(500)
        assertTrue("Alice spraying circle" in tapOnMap(LatLng(50.4, 30.5)))
        // System back does the same from an event's map.
        backToPlaces { main.onBackPressed() }
        card(2, "Alice river plot").findViewById<View>(R.id.ivMoveToMap).performClick()
        idleFor(500)
        // (50.409, 30.501) lies inside the rect corners 50.40–50.41 by 30.50–30.52, so the tap
        // lands on the plot's shape.
        assertTrue("Alice river plot" in tapOnMap(LatLng(50.409, 30.501)))
        screenshot(main, File(shots, "map-plot.png"))
    }

    @Test
    fun aCardsMenuEditsThatItemAndCloses() {
        open()
        // Tapping delete closes the dialog and leaves My places on screen without opening another
        // screen.
        assertFalse(menu(0, "Alice hive", R.id.ll_dialog_myplaces_bottom_delete).isShowing)
        assertTrue(screen() is MyPlacesFragment)
        // Edit replaces My places with EditObjectFragment, prefilled with the card's name.
        menu(0, "Alice hive", R.id.ll_dialog_myplaces_bottom_edit)
        val edit = screen() as EditObjectFragment
        assertEquals("Alice hive", edit.view!!.findViewById<EditText>(R.id.btn_edit_object_name).text.toString())
        edit.view!!.findViewById<EditText>(R.id.btn_edit_object_name).setText("Alice big hive")
        // Saving leads back to a new My places, and the renamed object keeps its place in the
        // list.
        backToPlaces { edit.view!!.findViewById<View>(R.id.btn_fragment_edit_object_save).performClick() }
        assertEquals(listOf("Alice apiary", "Alice big hive"), names(0))
        // On the Events tab (1) the same menu item opens the event edit form instead.
        menu(1, "Alice bloom", R.id.ll_dialog_myplaces_bottom_edit)
        val editEvent = screen() as EditEventFragment
        assertEquals("Alice bloom", editEvent.view!!.findViewById<EditText>(R.id.et_edit_event_name).text.toString())
        editEvent.view!!.findViewById<EditText>(R.id.et_edit_event_name).setText("Alice late bloom")
        backToPlaces { editEvent.view!!.findViewById<View>(R.id.btn_edit_event_save).performClick() }
        assertEquals(listOf("Alice spraying", "Alice late bloom"), names(1))
    }

    @Test
    fun archivingMovesAnItemOutOfItsListIntoTheArchive() {
        open()
        // Archiving replaces the screen, so backToPlaces waits for the reloaded lists.
        backToPlaces { menu(0, "Alice hive", R.id.ll_dialog_myplaces_bottom_archive) }
        // The server record now has status 2; id 2 is Alice hive, the second object open()
        // created.
        assertEquals(2.0, api("GET", "/api/v1/map-objects/2?token=$alice")["status"].asDouble, 0.0)
        assertEquals(listOf("Alice apiary"), names(0))
        // The archive lists objects by default, with the newly archived hive before the old
        // apiary.
        assertEquals(listOf("Alice hive", "Alice old apiary"), names(3))
        backToPlaces { menu(1, "Alice bloom", R.id.ll_dialog_myplaces_bottom_archive) }
        backToPlaces { menu(2, "Alice plot", R.id.ll_dialog_myplaces_bottom_archive) }
        assertEquals(listOf("Alice spraying"), names(1))
        assertEquals(listOf("Alice river plot"), names(2))
        show(3)
        // These two buttons switch the archive tab between archived events and archived objects.
        tab(3).findViewById<View>(R.id.btn_fragment_vp_archive_choose_events).performClick()
        idleFor(300)
        assertEquals(listOf("Alice bloom", "Alice plot"), names(3))
        screenshot(main, File(shots, "archive-events.png"))
        tab(3).findViewById<View>(R.id.btn_fragment_vp_archive_choose_objects).performClick()
        idleFor(300)
        assertEquals(listOf("Alice hive", "Alice old apiary"), names(3))
    }

    @Test
    fun archivingReturnsToTheListsThoughTheAppWasLeftBeforeTheReply() {
        open()
        // Each archive tap is followed at once, before idling, by saving the activity's instance
        // state, as when the app is left while the request runs; the lists must still come back.
        for ((i, name) in listOf(0 to "Alice hive", 1 to "Alice bloom", 2 to "Alice plot")) backToPlaces {
            menu(i, name, R.id.ll_dialog_myplaces_bottom_archive) { getInstrumentation().callActivityOnSaveInstanceState(main, Bundle()) }
        }
        assertEquals(listOf(listOf("Alice apiary"), listOf("Alice spraying"), listOf("Alice river plot")), (0..2).map(::names))
    }

    @Test
    fun aPlotsCardBoundAgainToAnotherEventKeepsNothingOfThePlot() {
        open()
        // All of alice's events, parsed from the server's reply into the list the adapter takes.
        val all = Gson().fromJson(api("GET", "/api/v1/map-events?token=$alice"), EventRespons::class.java).data
        val adapter = VPPlatsRecycleViewAdapter(main, all, main, 1)
        // One holder of view type 0, created with the Plats tab's RecyclerView as parent.
        val holder = adapter.createViewHolder(tab(2) as RecyclerView, 0)
        // Binds the same holder first to a plot and then to an Events-tab event, as a recycled row
        // would be.
        for (name in listOf("Alice plot", "Alice bloom")) adapter.bindViewHolder(holder, all.indexOfFirst { it.name == name })
        // After the rebind no text of the plot is left, and the controls button has no click
        // listener.
        assertEquals(emptyList<String>(), texts(holder.itemView))
        assertFalse(holder.imgbtnEventsControls.hasOnClickListeners())
    }

    @Test
    fun aKeptFilterAppliedAgainKeepsItsTypeAndShape() {
        open()
        // Captures the filter screen's view before the click, because the click replaces the
        // screen and screen() would then return My places.
        fun applyFilter(id: Int) = screen().view!!.let { filter -> backToPlaces { filter.findViewById<View>(id).performClick() } }
        show(1)
        choose(controls().findViewById(R.id.btn_type), 1) // melliferous flowering
        applyFilter(R.id.btn_fragment_myplaces_controls_event_applay)
        controls() // the kept choice, applied as it is
        applyFilter(R.id.btn_fragment_myplaces_controls_event_applay)
        // Only the flowering event remains after the second apply, so the kept type survived
        // reapplying.
        assertEquals(listOf("Alice bloom"), names(1))
        show(2)
        choose(controls().findViewById(R.id.btn_shape_plat), 1) // rectangle
        applyFilter(R.id.btn_fragment_myplaces_controls_plat_applay)
        controls()
        applyFilter(R.id.btn_fragment_myplaces_controls_plat_applay)
        // Only the rectangle plot remains, so the kept shape survived in the same way.
        assertEquals(listOf("Alice river plot"), names(2))
    }

    @Test
    fun aFilterWithANameNarrowsTheListAndKeepsItsState() {
        open()
        var filter = controls()
        filter.findViewById<EditText>(R.id.etSearchName).setText("hive")
        screenshot(main, File(shots, "filter-apiaries.png"))
        backToPlaces { filter.findViewById<View>(R.id.btn_fragment_myplaces_controls_object_applay).performClick() }
        assertEquals(listOf("Alice hive"), names(0))
        // Reopening the filter shows the name it was last applied with.
        assertEquals("hive", controls().findViewById<EditText>(R.id.etSearchName).text.toString())
        // Back from the filter screen returns to a new My places instance.
        backToPlaces { main.onBackPressed() }
        show(2)
        filter = controls()
        choose(filter.findViewById(R.id.btn_shape_plat), 2) // polygon, then cleared
        // Clear drops the chosen polygon shape; otherwise the rectangle river plot found below
        // would have been filtered out.
        filter.findViewById<View>(R.id.btn_clear_control_plats).performClick()
        filter.findViewById<EditText>(R.id.etSearchPlatName).setText("river")
        backToPlaces { filter.findViewById<View>(R.id.btn_fragment_myplaces_controls_plat_applay).performClick() }
        assertEquals(listOf("Alice river plot"), names(2))
    }

    @Test
    fun theEventsFilterFindsByShapeAndClears() {
        open()
        show(1)
        var filter = controls()
        choose(filter.findViewById(R.id.btn_shape), 1) // rectangle
        screenshot(main, File(shots, "filter-events.png"))
        backToPlaces { filter.findViewById<View>(R.id.btn_fragment_myplaces_controls_event_applay).performClick() }
        // Only spraying, a rectangle, passes; bloom is a polygon.
        assertEquals(listOf("Alice spraying"), names(1))
        filter = controls()
        choose(filter.findViewById(R.id.btn_type), 1) // melliferous flowering
        // Clear drops both the type just chosen and the earlier shape, so both events come back.
        filter.findViewById<View>(R.id.btn_clear_control_event).performClick()
        backToPlaces { filter.findViewById<View>(R.id.btn_fragment_myplaces_controls_event_applay).performClick() }
        assertEquals(listOf("Alice spraying", "Alice bloom"), names(1))
    }
}
