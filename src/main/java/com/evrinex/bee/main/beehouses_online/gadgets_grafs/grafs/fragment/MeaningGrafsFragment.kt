/*
 * Shows one meaning's readings for a device as a graph: newInstance stores the arguments, and
 * onCreateView starts loadReadings and turns each (date, value) pair into a (milliseconds, float)
 * point for MeaningGraphView. The filter button opens the graph filter screen, and onDestroyView
 * disposes the request.
 */
package com.evrinex.bee.main.beehouses_online.gadgets_grafs.grafs.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evrinex.bee.R
import com.evrinex.bee.main.beehouses_online.gadgets_grafs.FilterGrafsActivity
import com.evrinex.bee.main.beehouses_online.gadgets_grafs.tables.fragment.loadReadings
import com.evrinex.bee.main.beehouses_online.gadgets_grafs.tables.fragment.openFilter
import com.evrinex.bee.main.beehouses_online.gadgets_grafs.tables.fragment.withReadingArguments
import io.reactivex.disposables.Disposable
import java.text.ParsePosition
import java.text.SimpleDateFormat

// The device's readings of one meaning drawn as a line over time
class MeaningGrafsFragment : Fragment() {

    /**
     * Kept so that onDestroyView can dispose it.
     */
    private var request: Disposable? = null

    companion object {
        @JvmStatic
        fun newInstance(meaning: String, idDevice: Int, timeFrom: String, timeTo: String) =
            MeaningGrafsFragment().withReadingArguments(meaning, idDevice, timeFrom, timeTo)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_meaning_grafs, container, false)
        val graphMeaning = view.findViewById<MeaningGraphView>(R.id.graphMeaning)

        view.findViewById<TextView>(R.id.tvMeaningGrafs).text = arguments?.getString("meaning")
        view.findViewById<Button>(R.id.btnMeaningGrafsFilter).setOnClickListener {
            openFilter(FilterGrafsActivity().GRAFS_FILTER_SCREEN)
        }

        // Readings whose date or value does not parse are left out of the line
        request = loadReadings { readings ->
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // Assigning points makes the view redraw with the new list.
            graphMeaning.points = readings.mapNotNull { (date, value) ->
                val time = dateFormat.parse(date, ParsePosition(0))?.time
                // toFloatOrNull turns "12.5" into 12.5f and an empty or non-numeric text into
                // null.
                val number = value.toFloatOrNull()
                if (time == null || number == null) null else Pair(time, number)
            }
        }
        return view
    }

    override fun onDestroyView() {
        // Disposed with the view rather than in onDestroy because the callback writes into this
        // view.
        request?.dispose()
        super.onDestroyView()
    }
}
