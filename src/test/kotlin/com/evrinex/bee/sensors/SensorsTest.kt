package com.evrinex.bee.sensors

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrinex.bee.AppTest
import com.evrinex.bee.R
import com.evrinex.bee.main.beehouses_online.beehouses_online_gadgets_table.gadgets_table.tables.fragment.MeaningTableFiltrFragment
import com.evrinex.bee.main.beehouses_online.gadgets_grafs.FilterGrafsActivity
import com.evrinex.bee.main.beehouses_online.gadgets_grafs.GrafsActivity
import com.evrinex.bee.main.beehouses_online.gadgets_grafs.grafs.fragment.MeaningGrafsFiltrFragment
import com.evrinex.bee.main.beehouses_online.gadgets_grafs.grafs.fragment.MeaningGraphView
import com.evrinex.bee.utils.paper.PaperIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar

// Device 1's readings (stubs/data/bee-devices.json): hourly for 8 days, then every 12 hours back to 35 days
class SensorsTest : AppTest() {
    private class Filter(val screen: Int, val periods: List<Int>, val build: Int, val dates: List<Int>, val times: List<Int>)

    private val table by lazy {
        Filter(FilterGrafsActivity().TABLE_FILTER_SCREEN, listOf(R.id.btn_fragment_meaning_tables_filtr_hours,
            R.id.btn_fragment_meaning_tables_filtr_day, R.id.btn_fragment_meaning_tables_filtr_weak,
            R.id.btn_fragment_meaning_tables_filtr_month), R.id.fragment_meaning_table_filtr_period_build,
            listOf(R.id.etDateFrom, R.id.etDateTo), listOf(R.id.etTimeFrom, R.id.etTimeTo))
    }
    private val graph by lazy {
        Filter(FilterGrafsActivity().GRAFS_FILTER_SCREEN, listOf(R.id.btn_fragment_meaning_grafs_filtr_hours,
            R.id.btn_fragment_meaning_grafs_filtr_day, R.id.btn_fragment_meaning_grafs_filtr_week,
            R.id.btn_fragment_meaning_grafs_filtr_month), R.id.fragment_meaning_grafs_filtr_period_build,
            listOf(R.id.tvDateFrom, R.id.tvDateTo), listOf(R.id.tvTimeFrom, R.id.tvTimeTo))
    }
    private val seconds = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private lateinit var token: String

    @Before
    fun logIn() {
        token = createUser("anna")
        PaperIO.token = token
    }

    /** Device 1's readings as the stand-in has them, newest first: date to its fields. */
    private fun readings() = api("GET", "/api/v1/sensors?id=1&sort=-date&per-page=2000&token=$token")["sensor"]
        .asJsonArray.map { it.asJsonObject }

    /** The activity the app's own start(...) call opened. */
    private fun opened(): Activity {
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    private fun openFilter(filter: Filter, meaning: String): Activity {
        FilterGrafsActivity.start(app, filter.screen, 1, meaning)
        return opened()
    }

    private fun tableRows(grafs: Activity): List<List<String>> {
        val list = grafs.findViewById<RecyclerView>(R.id.rvMeaningTables)
        until { list.adapter != null }
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { i ->
            texts(adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, i) }.itemView)
        }
    }

    private fun graphPoints(grafs: Activity): List<Pair<Long, Float>> {
        val view = grafs.findViewById<MeaningGraphView>(R.id.graphMeaning)
        until { view.points.isNotEmpty() }
        return view.points
    }

    private fun readingsShown(grafs: Activity) =
        if (grafs.findViewById<View>(R.id.rvMeaningTables) != null) tableRows(grafs).size else graphPoints(grafs).size

    private fun day(daysAgo: Int) =
        SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -daysAgo) }.time)

    private fun pickDate(filter: Activity, field: Int, daysAgo: Int) {
        filter.findViewById<View>(field).performClick()
        idleFor(0)
        val date = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -daysAgo) }
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH])
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(0)
    }

    private fun wheels(view: View): List<NumberPicker> = when (view) {
        is NumberPicker -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { wheels(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun pickTime(filter: Activity, field: Int, hour: Int, minute: Int) {
        filter.findViewById<View>(field).performClick()
        idleFor(0)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val (hours, minutes) = wheels(dialog.window!!.decorView)
        hours.value = hour
        minutes.value = minute
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(0)
    }

    @Test
    fun tableShowsTheLatestReadingsNewestFirstAndOpensItsFilter() {
        GrafsActivity.start(app, GrafsActivity().TABLE_SCREEN, 1, "temp")
        val grafs = opened()
        assertEquals(readings().map { listOf(it["date"].asString, it["temp"].asString) }, tableRows(grafs))

        grafs.findViewById<View>(R.id.btnMeaningTablesFilter).performClick()
        assertTrue(fragments(next(grafs)!!).single() is MeaningTableFiltrFragment)
    }

    @Test
    fun graphDrawsTheLatestReadingsAndOpensItsFilter() {
        GrafsActivity.start(app, GrafsActivity().GRAFS_SCREEN, 1, "vaga1")
        val grafs = opened()
        assertEquals(readings().map { Pair(seconds.parse(it["date"].asString).time, it["vaga1"].asFloat) },
            graphPoints(grafs))

        grafs.findViewById<View>(R.id.btnMeaningGrafsFilter).performClick()
        assertTrue(fragments(next(grafs)!!).single() is MeaningGrafsFiltrFragment)
    }

    @Test
    fun tableFilterShowsAPeriodPickedByHandAndKeepsIt() {
        val filter = openFilter(table, "humidity")
        pickDate(filter, R.id.etDateFrom, 4)
        pickTime(filter, R.id.etTimeFrom, 10, 0)
        pickDate(filter, R.id.etDateTo, 3)
        pickTime(filter, R.id.etTimeTo, 10, 0)
        val picked = table.dates.plus(table.times).map { filter.findViewById<TextView>(it).text.toString() }
        filter.findViewById<View>(table.build).performClick()
        assertTrue(filter.isFinishing)

        // 24 hourly readings, or 25 when one falls on a whole hour, as the "to" minute counts to its end
        val grafs = next(filter)!!
        val rows = tableRows(grafs)
        assertTrue(rows.size in 24..25)
        assertTrue(rows.all { it[0] >= "${day(4)} 10:00:00" && it[0] <= "${day(3)} 10:00:59" })

        grafs.findViewById<View>(R.id.btnMeaningTablesFilter).performClick()
        val reopened = next(grafs)!!
        assertEquals(picked, table.dates.plus(table.times).map { reopened.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun graphFilterDrawsAPeriodPickedByHand() {
        val all = readings()
        val minute = (all[0]["date"].asString.substring(14, 16).toInt() + 30) % 60 // half an hour from any reading
        val filter = openFilter(graph, "vaga2")
        pickDate(filter, R.id.tvDateFrom, 4)
        pickTime(filter, R.id.tvTimeFrom, 10, minute)
        pickDate(filter, R.id.tvDateTo, 3)
        pickTime(filter, R.id.tvTimeTo, 10, minute)
        filter.findViewById<View>(graph.build).performClick()
        assertTrue(filter.isFinishing)

        val from = "%s 10:%02d:00".format(day(4), minute)
        val to = "%s 10:%02d:00".format(day(3), minute)
        val expected = all.filter { it["date"].asString in from..to }.map { it["vaga2"].asFloat }
        assertEquals(24, expected.size)
        assertEquals(expected, graphPoints(next(filter)!!).map { it.second })
    }

    @Test
    fun eachPeriodButtonAsksForItsPeriod() {
        val all = readings().map { it["date"].asString }
        val periods = listOf(Calendar.HOUR_OF_DAY to -12, Calendar.DAY_OF_MONTH to -1,
            Calendar.DAY_OF_MONTH to -7, Calendar.MONTH to -1)
        for (filter in listOf(table, graph)) for ((button, period) in filter.periods.zip(periods)) {
            val activity = openFilter(filter, "battery")
            activity.findViewById<View>(button).performClick()
            activity.findViewById<View>(filter.build).performClick()
            val from = seconds.format(Calendar.getInstance().apply { add(period.first, period.second) }.time)
            assertEquals("button ${filter.periods.indexOf(button)} of screen ${filter.screen}",
                all.count { it >= from }, readingsShown(next(activity)!!))
        }
    }

    @Test
    fun aSameDayPeriodIsBuiltFromItsTimes() {
        for (filter in listOf(table, graph)) {
            val activity = openFilter(filter, "temp")
            pickDate(activity, filter.dates[0], 3)
            pickTime(activity, filter.times[0], 10, 0)
            pickDate(activity, filter.dates[1], 3)
            pickTime(activity, filter.times[1], 12, 0)
            activity.findViewById<View>(filter.build).performClick()
            assertTrue(activity.isFinishing)
            assertTrue(readingsShown(next(activity)!!) in 2..3)
        }
    }

    @Test
    fun dateOrderRefusedAndIncompletePeriodNotBuilt() {
        for ((filter, refusal) in listOf(table to "Wrong date!", graph to app.getString(R.string.Wrong))) {
            val activity = openFilter(filter, "temp")
            activity.findViewById<View>(filter.periods[0]).performClick()
            activity.findViewById<View>(filter.periods[0]).performClick() // a second press turns the period off
            assertTrue(activity.findViewById<View>(filter.dates[0]).isEnabled)

            pickDate(activity, filter.dates[1], 3)
            pickDate(activity, filter.dates[0], 2)
            assertEquals(refusal, ShadowToast.getTextOfLatestToast())
            assertEquals("", activity.findViewById<TextView>(filter.dates[0]).text.toString())

            pickTime(activity, filter.times[0], 10, 0)
            pickTime(activity, filter.times[1], 11, 0)
            activity.findViewById<View>(filter.build).performClick()
            assertEquals(app.getString(R.string.set_options), ShadowToast.getTextOfLatestToast())
            assertFalse(activity.isFinishing)
            assertNull(shadowOf(app).nextStartedActivity)
        }
    }
}
