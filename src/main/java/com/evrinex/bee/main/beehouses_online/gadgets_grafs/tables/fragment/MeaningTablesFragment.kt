/*
 * Shows a device's readings of one meaning as date and value rows, and holds the helpers both
 * readings screens share. withReadingArguments writes the meaning, device id and period into the
 * fragment's Bundle; openFilter and loadReadings read them back with requireArguments, so
 * fragments must be created through newInstance. loadReadings picks the request by period, shows
 * the progress bar and hands (date, value) pairs to the caller, which disposes the returned
 * Disposable in onDestroyView.
 */
package com.evrinex.bee.main.beehouses_online.gadgets_grafs.tables.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrinex.bee.R
import com.evrinex.bee.main.beehouses_online.gadgets_grafs.FilterGrafsActivity
import com.evrinex.bee.main.beehouses_online.gadgets_grafs.GrafsActivity
import com.evrinex.bee.net.response.devices_sensors.MeaningsResponse
import com.evrinex.bee.utils.paper.PaperIO
import com.google.gson.Gson
import io.reactivex.disposables.Disposable

// The device's readings of one meaning as date and value rows, newest first
class MeaningTablesFragment : Fragment() {

    private var request: Disposable? = null

    companion object {
        @JvmStatic
        fun newInstance(meaning: String, idDevice: Int, timeFrom: String, timeTo: String) =
            MeaningTablesFragment().withReadingArguments(meaning, idDevice, timeFrom, timeTo)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_meaning_tables, container, false)
        val rvMeaningTables = view.findViewById<RecyclerView>(R.id.rvMeaningTables)
        rvMeaningTables.layoutManager = LinearLayoutManager(context)

        view.findViewById<TextView>(R.id.tvMeaningTables).text = arguments?.getString("meaning")
        view.findViewById<Button>(R.id.btnMeaningTablesFilter).setOnClickListener {
            openFilter(FilterGrafsActivity().TABLE_FILTER_SCREEN)
        }

        // Each load sets a new adapter over the full list instead of updating an old one.
        request = loadReadings { readings -> rvMeaningTables.adapter = MeaningTableAdapter(readings) }
        return view
    }

    override fun onDestroyView() {
        request?.dispose()
        super.onDestroyView()
    }
}

/**
 * Adapter over (date, value) pairs; it shows both texts exactly as the server sent them, without
 * parsing.
 */
private class MeaningTableAdapter(private val readings: List<Pair<String, String>>) :
    RecyclerView.Adapter<MeaningTableAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_meaning_table, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvDate.text = readings[position].first
        holder.tvValue.text = readings[position].second
    }

    override fun getItemCount() = readings.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDate: TextView = itemView.findViewById(R.id.tvItemMeaningTableDate)
        val tvValue: TextView = itemView.findViewById(R.id.tvItemMeaningTableValue)
    }
}

// Arguments of GrafsActivity's screens: one meaning of one device, over the period timeFrom..timeTo (both empty: the latest)
internal fun <F : Fragment> F.withReadingArguments(meaning: String, idDevice: Int, timeFrom: String, timeTo: String): F =
    apply {
        // These keys are the ones loadReadings and openFilter read back, so renaming one side
        // breaks the other.
        arguments = Bundle().apply {
            putString("meaning", meaning)
            putInt("id_device", idDevice)
            putString("date_from", timeFrom)
            putString("date_to", timeTo)
        }
    }

// Opens FilterGrafsActivity's screen for this fragment's device and meaning
internal fun Fragment.openFilter(screen: Int) =
    FilterGrafsActivity.start(requireContext(), screen,
        requireArguments().getInt("id_device"), requireArguments().getString("meaning")!!)

// Loads this fragment's readings as (date, value) pairs, newest first as the server sorts them, with
// GrafsActivity's progress bar shown meanwhile. The meaning is a SensorItem field, picked by its JSON name.
internal fun Fragment.loadReadings(onLoaded: (List<Pair<String, String>>) -> Unit): Disposable {
    // The cast throws ClassCastException unless the fragment is hosted by GrafsActivity.
    val grafsActivity = activity as GrafsActivity
    val args = requireArguments()
    val meaning = args.getString("meaning")
    val idDevice = args.getInt("id_device")
    // Missing period arguments become empty strings, which select the unfiltered request below.
    val timeFrom = args.getString("date_from").orEmpty()
    val timeTo = args.getString("date_to").orEmpty()

    // Each SensorItem is turned into a JSON tree and the meaning's value read by key; Gson leaves
    // out null fields by default, so items lacking that value or a date are dropped, as are null
    // items. A number such as 34.5 comes out as the text "34.5".
    val onSuccess = { response: MeaningsResponse ->
        grafsActivity.dismissProgressBar()
        val gson = Gson()
        onLoaded(response.sensor.orEmpty().filterNotNull().mapNotNull { item ->
            gson.toJsonTree(item).asJsonObject[meaning]?.let { value -> item.date?.let { Pair(it, value.asString) } }
        })
    }
    // The Int argument is ignored; the message is shown as a toast after the progress bar is
    // hidden.
    val onError = { message: String, _: Int ->
        grafsActivity.dismissProgressBar()
        grafsActivity.showShortToast(message)
    }

    grafsActivity.showProgressBar()
    val userProfileRetrofitAPI = grafsActivity.userProfileRetrofitAPI
    // The period filter is used only when both ends are set; with either end empty the latest
    // readings are loaded.
    val single = if (timeFrom.isNotEmpty() && timeTo.isNotEmpty())
        userProfileRetrofitAPI.getSensorsInfoFilter(idDevice, PaperIO.token, timeFrom, timeTo, onSuccess, onError)
    else
        userProfileRetrofitAPI.getSensorsInfo(idDevice, PaperIO.token, onSuccess, onError)
    // These empty handlers only start the request; the results reach the screen through the
    // onSuccess and onError callbacks given above.
    return single.subscribe({}, {})
}
