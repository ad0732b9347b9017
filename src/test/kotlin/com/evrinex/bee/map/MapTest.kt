package com.evrinex.bee.map

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.PointF
import android.location.Location
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.evrinex.bee.AppTest
import com.evrinex.bee.R
import com.evrinex.bee.main.google_map.GoogleMapsFragment
import com.evrinex.bee.main.google_map.GoogleMapsPresenter
import com.evrinex.bee.main.google_map.edit_event.EditEventFragment
import com.evrinex.bee.main.google_map.edit_object.EditObjectFragment
import com.evrinex.bee.net.CallbackWrapper
import com.evrinex.bee.utils.UserRole
import com.evrinex.bee.utils.paper.PaperIO
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import quaririx.com.urger.ApplicationLanguageHelper

// The map's jobs as a user does them: taps and drags on the map's view, the real buttons, choosers and forms
class MapTest : AppTest() {
    private lateinit var activity: Activity
    /**
     * single() also fails while a second fragment is stacked on the map.
     */
    private val map get() = fragments(activity).single() as GoogleMapsFragment
    private val screen get() = fragments(activity).single().requireView()
    private fun mapView() = map.childFragmentManager.findFragmentById(R.id.map)!!.requireView() as ViewGroup
    private fun markers() = map.clusterManager!!.markerCollection.markers

    private fun obj(token: String, name: String, lat: Double, lng: Double, type: Int = 1) = api("POST",
        "/api/v1/map-objects?token=$token", """{"name":"$name","lat":$lat,"lng":$lng,"type_id":$type}""")

    private fun event(token: String, name: String, type: Int, shape: String, coords: String) =
        api("POST", "/api/v1/map-events?token=$token", JsonObject().apply {
            addProperty("name", name); addProperty("event_id", type); addProperty("type", shape)
            addProperty("coords", coords)
        }.toString())

    /** The map as the saved user [name] with [role] (the server's roles win at start), ready. */
    private fun openMap(role: UserRole?, name: String = "anna", withObjects: Boolean = true) {
        PaperIO.userRole = role
        activity = loginAs(name)
        mapReady(withObjects)
    }

    /** Waits as a user must: until the map's progress is gone (the window takes touches) and its objects show. */
    private fun mapReady(withObjects: Boolean = true) {
        until {
            idleFor(50)
            fragments(activity).single() is GoogleMapsFragment && (!withObjects || markers().isNotEmpty()) &&
                activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0
        }
        idleFor(600) // the map's last loading step comes half a second later
    }

    /** The point of a place on the map, in the window, [dy] pixels lower (a marker's dot is above its place). */
    private fun at(place: LatLng, dy: Int = 0): PointF {
        val point = map.googleMap.projection.toScreenLocation(place)
        val origin = IntArray(2).also { mapView().getLocationInWindow(it) }
        // The projection gives points relative to the map view, while touches go to the decor view
        // in window coordinates, so the view's window offset is added.
        return PointF((point.x + origin[0]).toFloat(), (point.y + origin[1] + dy).toFloat())
    }

    /** The place the app reads from the screen point of [place] (whole pixels). */
    private fun snapped(place: LatLng) = map.googleMap.projection.let { it.fromScreenLocation(it.toScreenLocation(place)) }

    /** A finger down on the first point, moved over the others, lifted on the last. */
    private fun touch(vararg points: PointF) {
        val start = SystemClock.uptimeMillis()
        points.forEachIndexed { i, p ->
            val action = when (i) {
                0 -> MotionEvent.ACTION_DOWN
                // With a single point, index 0 is both first and last and only DOWN is sent. A tap
                // therefore needs the same point twice.
                points.lastIndex -> MotionEvent.ACTION_UP
                else -> MotionEvent.ACTION_MOVE
            }
            // All events share one down time and are 20 ms apart; a two-point list is a DOWN and
            // an UP at one spot.
            val event = MotionEvent.obtain(start, start + 20L * i, action, p.x, p.y, 0)
            activity.window.decorView.dispatchTouchEvent(event)
            event.recycle()
        }
        idleFor(100)
    }

    private fun tap(place: LatLng, dy: Int = 0) = at(place, dy).let { touch(it, it) }

    /** Taps a place until an info window shows (shapes come in while the map loads); the window's texts. */
    private fun windowAt(place: LatLng, dy: Int = 0): List<String> {
        // Early taps can miss while shapes are still arriving, so it retries. The info window is
        // the map view's first child.
        until { tap(place, dy); mapView().childCount > 0 }
        return texts(mapView().getChildAt(0))
    }

    private fun tapWindow() {
        val window = mapView().getChildAt(0)
        val origin = IntArray(2).also { window.getLocationInWindow(it) }
        PointF(origin[0] + window.width / 2f, origin[1] + window.height / 2f).let { touch(it, it) }
    }

    private fun dialog() = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    /** Picks item [i] of the list dialog shown (DialogCustomListView). */
    private fun choose(i: Int) {
        // Item i is the i-th laid-out row, so only rows on screen can be picked.
        dialog().findViewById<RecyclerView>(R.id.rv_dialog_custom_list).getChildAt(i).performClick()
        idleFor(100)
    }

    private fun click(id: Int) {
        screen.findViewById<View>(id).performClick()
        idleFor(100)
    }

    /** Picks day [day] of May 2030 in the date picker that button [id] opens. */
    private fun pickDate(id: Int, day: Int) {
        click(id)
        (dialog() as DatePickerDialog).apply { updateDate(2030, 4, day) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(100)
    }

    /** A blank name passes the form and the server refuses it; saved then with none, that refusal is not shown again. */
    private fun refusedBlankName(name: Int, save: Int) {
        // A single space is not empty, so the form passes it on and only the server refuses it.
        type(name, " ")
        click(save)
        shows("Name cannot be blank.")
        // The empty name is then caught by the form. The wait below shows the earlier server
        // refusal does not come back.
        type(name, "")
        click(save)
        idleFor(1000)
        assertTrue("Name cannot be blank." !in texts(activity.window.decorView))
    }

    /**
     * Reads strings through the app's localized resources, so they match what it saved, whatever
     * the test locale.
     */
    private fun text(id: Int) = ApplicationLanguageHelper.getLocalizedResources(app).getString(id) // as the app does
    private fun type(id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    /** Waits until the message shows and is gone again: a message queued behind another may be lost (weakly held). */
    private fun shows(text: String) {
        // Waits for the message to appear and then leave, so the next message is not queued behind
        // it.
        until { idleFor(100); text in texts(activity.window.decorView) }
        until { idleFor(100); text !in texts(activity.window.decorView) }
    }

    private fun onScreen(type: Class<*>) = until { idleFor(50); type.isInstance(fragments(activity).single()) }

    @Test
    fun mapShowsServerObjectsAndShapes() {
        val token = createUser("anna")
        obj(token, "Пасека у леса", 50.45, 30.52)
        // a rectangle is kept as two opposite corners (south-west, north-east), as the app sends it
        event(token, "Обработка рапса", 1, "rectangle", """[{"lat":49.0,"lng":32.0}, {"lat":50.0,"lng":33.0}]""")
        event(token, "Цветение липы", 2, "circle", """[{"lat":51.0,"lng":29.0}, 50000.0]""")
        event(token, "Участок", 3, "polygon", """[{"lat":46,"lng":25}, {"lat":46,"lng":27}, {"lat":44,"lng":26}, {"lat":46,"lng":25}]""")
        openMap(UserRole.BEEKEEPER_FARMER)

        assertTrue("Пасека у леса" in windowAt(LatLng(50.45, 30.52), -20))
        // the rectangle is redrawn with the other two corners: inside near each of them
        assertTrue("Обработка рапса" in windowAt(LatLng(49.2, 32.8)))
        assertTrue("Обработка рапса" in windowAt(LatLng(49.8, 32.2)))
        assertTrue("Цветение липы" in windowAt(LatLng(51.0, 29.0)))
        assertTrue("Участок" in windowAt(LatLng(45.3, 26.0)))
    }

    @Test
    fun infoWindowOfAnothersObjectShowsNoEarlierError() {
        val token = createUser("anna")
        obj(token, "Пасека", 50.45, 30.52)
        obj(createUser("boris"), "Чужая пасека", 48.0, 28.0)
        openMap(UserRole.BEEKEEPER)
        // Stopped only after the map has loaded, so just the info window's request fails.
        backend.stop() // no connection: her own object's window can't load it
        windowAt(LatLng(50.45, 30.52), -20)
        tapWindow()
        shows(CallbackWrapper.NO_CONNECTION)
        windowAt(LatLng(48.0, 28.0), -20) // another's object loads nothing
        tapWindow()
        assertTrue(CallbackWrapper.NO_CONNECTION !in texts(activity.window.decorView))
    }

    @Test
    fun objectsStartAtTheFirstPage() {
        val token = createUser("anna")
        obj(token, "Первая", 50.0, 30.0)
        obj(token, "Вторая", 51.0, 31.0)
        var names: List<Any>? = null
        // Calls the API directly for page 1 and expects only the first-created object back.
        GoogleMapsPresenter(app).mapRetrofitAPI.getObjects(token, "createdBy", 1, { names = it.data.map { o -> o.name } }, { _, _ -> })
            .subscribe()
        // The callback arrives asynchronously.
        until { names != null }
        assertEquals(listOf("Первая"), names)
    }

    @Test
    fun roleChooserKeepsTheRoleAndShowsItsTools() {
        for ((i, role) in listOf(UserRole.BEEKEEPER, UserRole.FARMER, UserRole.BEEKEEPER_FARMER).withIndex()) {
            // the chooser opens for a user whom the server knows no role of
            val token = createUser("user$i", beekeeper = false, farmer = false)
            openMap(null, "user$i", withObjects = false)
            // Chooser rows are in the same order as the role list, so index i picks that role.
            choose(i)
            // BEEKEEPER_FARMER counts as both.
            val beekeeper = role != UserRole.FARMER
            val farmer = role != UserRole.BEEKEEPER
            assertEquals(role, PaperIO.userRole)
            // beekeeper: the point; farmer: circle, rectangle, polygon
            assertEquals(listOf(beekeeper, farmer, farmer, farmer), map.run {
                listOf(imgBtnMapPoint, imgBtnMapCircle, imgBtnMapRectangle, imgBtnMapPolyline)
            }.map { it.visibility == View.VISIBLE })
            screenshot(activity, File("target/screenshots/map/tools-$role.png")) // the role's tools, none chosen
            until {
                // Each pass creates one more user, so this pass's user has id i + 1. The server is
                // updated asynchronously, so it polls.
                api("GET", "/api/v1/users/${i + 1}?token=$token")
                    .let { it["isBeekeeper"].asBoolean == beekeeper && it["isFarmer"].asBoolean == farmer }
            }
        }
    }

    @Test
    fun addObjectAtTappedPoint() {
        val token = createUser("anna")
        obj(token, "Пасека", 52.0, 33.0)
        openMap(UserRole.BEEKEEPER)
        val place = LatLng(48.0, 28.0)
        // a tap with the point tool sets a marker; tapped, it asks: "no" removes it, "yes" opens the new object
        for (confirm in listOf(R.id.btn_correctly_marker_no, R.id.btn_correctly_marker_yes)) {
            map.imgBtnMapPoint.performClick()
            tap(place)
            // Two markers: the existing object plus the new one.
            until { idleFor(50); markers().size == 2 }
            tap(place, -20)
            dialog().findViewById<View>(confirm).performClick()
            // After "no" the marker is gone and the count is back to 1. After "yes" the object
            // form opens, so there is nothing to wait for.
            until { idleFor(50); confirm == R.id.btn_correctly_marker_yes || markers().size == 1 }
        }
        click(R.id.btn_new_object_save)
        // Each missing field adds one line ending in a newline.
        shows("Необходимо заполнить «Название».\nНеобходимо заполнить «Тип объекта».\n")
        type(R.id.et_new_object_name, "Новая пасека")
        click(R.id.btn_new_object_save)
        shows("Необходимо заполнить «Тип объекта».\n")
        click(R.id.btn_new_object_type)
        // Row 2 is saved as type_id "3": the row index plus one.
        choose(2)
        refusedBlankName(R.id.et_new_object_name, R.id.btn_new_object_save)
        type(R.id.et_new_object_name, "Новая пасека")
        click(R.id.btn_new_object_save)
        shows(activity.getString(R.string.created_object))
        mapReady()
        // Id 2, because one object existed before.
        val created = api("GET", "/api/v1/map-objects/2?token=$token")
        assertEquals(listOf("Новая пасека", "3"), listOf(created["name"].asString, created["type_id"].asString))
        // 0.03 degrees allows for the pixel snapping of the tap.
        assertEquals(place.latitude, created["lat"].asDouble, 0.03) // within a pixel
        assertEquals(place.longitude, created["lng"].asDouble, 0.03)
    }

    @Test
    fun addEventsWithEachShape() {
        val token = createUser("anna")
        obj(token, "Пасека", 52.0, 33.0)
        openMap(UserRole.FARMER)
        val (a, b, c) = listOf(LatLng(49.0, 24.5), LatLng(49.0, 27.5), LatLng(47.5, 26.0))
        // each shape's strokes: finger down on the first place, moved to and lifted on the second
        for ((id, shape, strokes) in listOf(Triple(1, "circle", listOf(LatLng(54.0, 26.0) to LatLng(54.0, 27.0))),
            Triple(2, "rectangle", listOf(LatLng(47.0, 33.0) to LatLng(46.0, 35.0))),
            Triple(3, "polygon", listOf(a to b, b to c, c to a)))) { // back at the start closes the polygon
            // the circle's tool chosen, dropped and chosen again
            map.run { listOf(imgBtnMapCircle, imgBtnMapRectangle, imgBtnMapPolyline)[id - 1] }
                .let { tool -> repeat(if (id == 1) 3 else 1) { tool.performClick() } }
            // The end point is given twice: a MOVE there, then the UP.
            strokes.forEach { (from, to) -> touch(at(from), at(to), at(to)) }
            val (s0, s1) = strokes[0].toList().map { snapped(it) }
            val places = strokes.flatMap { it.toList() }
            // Average of all stroke ends. For the polygon each corner counts twice, so this is
            // still its centroid.
            tap(LatLng(places.map { it.latitude }.average(), places.map { it.longitude }.average())) // inside it
            dialog().findViewById<View>(R.id.btn_correctly_marker_yes).performClick()
            idleFor(100)
            type(R.id.et_new_event_name, "Событие $id")
            if (shape == "circle") { // no type yet; then the whole form
                click(R.id.btn_new_event_save)
                shows(activity.getString(R.string.fill_all_the_fields))
                type(R.id.et_new_event_crop, "Рапс")
                click(R.id.btn_new_event_processing)
                // Row 1 is saved as the processing type R.string.air; row 0 of the event type
                // becomes event_id "1".
                choose(1)
                click(R.id.btn_new_event_date_from)
                (dialog() as DatePickerDialog).apply { updateDate(2030, 4, 20) }
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                click(R.id.btn_new_event_time_from)
                val time = dialog() as AlertDialog
                // The first two NumberPickers of the time dialog are hours and minutes.
                val (hours, minutes) = allViews(time.window!!.decorView).filterIsInstance<NumberPicker>()
                hours.value = 7
                minutes.value = 30
                time.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            }
            click(R.id.btn_new_event_type)
            choose(0)
            if (shape == "circle") { // then saved once more: the shape is sent once
                refusedBlankName(R.id.et_new_event_name, R.id.btn_new_event_save)
                type(R.id.et_new_event_name, "Событие $id")
            }
            click(R.id.btn_new_event_save)
            shows(activity.getString(R.string.created_event))
            mapReady()
            // No events existed before, so each new event's id equals the loop's id.
            val created = api("GET", "/api/v1/map-events/$id?token=$token&expand=shapeTreatmentEvent")
            val coords = JsonParser().parse(created["coords"].asString).asJsonArray.map {
                if (it.isJsonObject) LatLng(it.asJsonObject["lat"].asDouble, it.asJsonObject["lng"].asDouble) else it.asDouble
            }
            assertEquals(listOf(shape, "1"), listOf(created["type"].asString, created["event_id"].asString))
            when (shape) {
                "circle" -> { // the centre and the radius
                    // The radius is the distance in metres between the snapped stroke ends.
                    val radius = FloatArray(1).also { Location.distanceBetween(s0.latitude, s0.longitude, s1.latitude, s1.longitude, it) }
                    assertEquals(listOf(s0, radius[0].toDouble()), coords)
                    // Month and day are unpadded; hours and minutes are padded.
                    assertEquals("2030-5-20 07:30", created["time_start"].asString)
                    assertEquals(listOf("Рапс", text(R.string.air)), created["shapeTreatmentEvent"].asJsonObject
                        .let { t -> listOf(t["treated_culture"].asString, t["processing_type"].asString) })
                }
                // the two corners the finger did not touch
                "rectangle" -> assertEquals(listOf(LatLng(s1.latitude, s0.longitude), LatLng(s0.latitude, s1.longitude)), coords)
                else -> assertEquals(listOf(a, b, c, a).map { snapped(it) }, coords)
            }
        }
    }

    private fun allViews(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else emptyList()

    @Test
    fun ownersEditTheirObjectsAndEvents() {
        val token = createUser("anna")
        obj(token, "Пасека", 50.45, 30.52)
        event(token, "Липа", 2, "circle", """[{"lat":51.0,"lng":29.0}, 50000.0]""")
        openMap(UserRole.BEEKEEPER_FARMER)

        windowAt(LatLng(50.45, 30.52), -20)
        tapWindow()
        onScreen(EditObjectFragment::class.java)
        type(R.id.btn_edit_object_name, "Пасека у реки")
        click(R.id.btn_fragment_edit_object_save)
        mapReady()
        assertEquals("Пасека у реки", api("GET", "/api/v1/map-objects/1?token=$token")["name"].asString)

        windowAt(LatLng(51.0, 29.0))
        tapWindow()
        onScreen(EditEventFragment::class.java)
        // each chooser's choice lands on its own button (the processing one is hidden here, its chooser wired)
        click(R.id.type_processing)
        choose(0)
        click(R.id.btn_type_edit_event)
        choose(0)
        assertEquals(listOf(text(R.string.ground), text(R.string.сhemical)),
            listOf(R.id.type_processing, R.id.btn_type_edit_event).map { screen.findViewById<Button>(it).text.toString() })
        type(R.id.et_edit_event_name, "Липа у реки")
        click(R.id.btn_edit_event_date_from) // the picked date lands on the button the save reads
        (dialog() as DatePickerDialog).apply { updateDate(2030, 4, 20) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(100)
        assertEquals("2030-5-20", screen.findViewById<Button>(R.id.btn_edit_event_date_from).text.toString())
        // The end date is earlier than the start, so it is refused.
        pickDate(R.id.btn_edit_event_date_to, 10) // before the start: refused, so no end is saved
        click(R.id.btn_edit_event_save)
        mapReady()
        val edited = api("GET", "/api/v1/map-events/1?token=$token")
        // it had no description: none is saved
        assertEquals(listOf("Липа у реки", "1", "2030-5-20", "", ""), listOf(edited["name"].asString, edited["event_id"].asString,
            edited["time_start"].asString.substringBefore(" "), edited["time_end"].asString, edited["description"].asString))
    }

    @Test
    fun filterShowsJustWhatMatches() {
        val token = createUser("anna")
        obj(token, "Пасека Север", 50.45, 30.52)
        obj(token, "Сад", 49.0, 28.0, type = 6)
        event(token, "Обработка", 1, "rectangle", """[{"lat":49.0,"lng":32.0}, {"lat":50.0,"lng":33.0}]""")
        event(token, "Липа", 2, "circle", """[{"lat":51.0,"lng":29.0}, 50000.0]""")
        openMap(UserRole.BEEKEEPER_FARMER)

        activity.findViewById<View>(R.id.imgbtn_controls_map).performClick()
        idleFor(100)
        // A lower-case query matches a capitalised name, so the match ignores case. Events are not
        // narrowed by it.
        type(R.id.etName, "пасека")
        click(R.id.btnApplyControlsMap)
        mapReady()
        until { map.events.isNotEmpty() }
        assertEquals(listOf("Пасека Север"), map.objects.map { it.name })
        assertEquals(2, map.events.size)

        // the filter keeps what was set; cleared, nothing is set
        activity.findViewById<View>(R.id.imgbtn_controls_map).performClick()
        idleFor(100)
        assertEquals("пасека", screen.findViewById<EditText>(R.id.etName).text.toString())
        pickDate(R.id.btnDateFrom, 20)
        pickDate(R.id.btnDateTo, 25)
        click(R.id.btnClear)
        // Once cleared, the old start date no longer limits the end date.
        pickDate(R.id.btnDateTo, 10) // no cleared start date refuses it
        assertEquals("2030-5-10", screen.findViewById<Button>(R.id.btnDateTo).text.toString())
        click(R.id.btnClear)
        click(R.id.btnApplyControlsMap)
        // With nothing set, applying the filter shows this message instead.
        shows(activity.getString(R.string.selecte_filter))

        click(R.id.btnEvents)
        // Row 1 of the events list keeps only the circle event, while both objects still show.
        screen.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(1).performClick()
        click(R.id.btnApplyControlsMap)
        mapReady()
        until { map.events.isNotEmpty() }
        assertEquals(listOf("Липа"), map.events.map { it.name })
        assertEquals(2, map.objects.size)

        // no connection: applied again, the progress stays until its own answer (the last one's is not replayed)
        activity.findViewById<View>(R.id.imgbtn_controls_map).performClick()
        idleFor(100)
        backend.stop()
        click(R.id.btnApplyControlsMap)
        shows(CallbackWrapper.NO_CONNECTION)
        // Clicked again at once, with no idle, so the check below sees the progress from this
        // click.
        screen.findViewById<View>(R.id.btnApplyControlsMap).performClick()
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0)
    }
}
