/*
 * Builds the info window for object markers from the '^'-separated marker title. The fields are: 0
 * name, 1 status, 2 owner, 3 description, 4 public state, 5 end date and 6 icon URL. Name and
 * owner are cut to 15 characters. Description and end date are blanked when they are empty or
 * "null". Every field is logged under the tag myTag before the views are filled.
 */
package com.evrinex.bee.main.google_map.custom_info_windows

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.evrinex.bee.R
import com.evrinex.bee.main.google_map.utils.MarkerCallback
import com.squareup.picasso.Picasso

class CustomInfoWindowForObjects(private val context: Activity) : GoogleMap.InfoWindowAdapter {

    override fun getInfoContents(marker: Marker): View {
        return null!!// Never called, as getInfoWindow(Marker marker) always returns a view
    }

    @SuppressLint("ResourceAsColor")
    override fun getInfoWindow(marker: Marker): View {
        val view = context.layoutInflater.inflate(R.layout.info_window_for_objects, null)

        val name = view.findViewById<TextView>(R.id.tvName)
        val status = view.findViewById<TextView>(R.id.status)
        val owner = view.findViewById<TextView>(R.id.tvOwner)
        val iconWindow = view.findViewById<ImageView>(R.id.iconWindow)
        val publicState = view.findViewById<TextView>(R.id.publicState)
        val dateTo = view.findViewById<TextView>(R.id.dateTo)
        val descriptionWindow = view.findViewById<TextView>(R.id.tvDescription)

        val infoWindow = marker.title.split("^")
        // Logs each index with its value, for example "0 = Hive A", which shows how the title
        // split.
        for (i in infoWindow.indices) Log.d("myTag", "$i = ${infoWindow[i]}")

        // A name longer than 15 characters keeps only characters 0 to 14, so a 20-character name
        // loses its last five; a name of 15 or fewer characters is shown whole.
        if (infoWindow[0].length>15) {
            val name20 = infoWindow[0].substring(0,15)
            name.text = name20
        } else {
            name.text = infoWindow[0]
        }
        status.text = infoWindow[1]


        // Owner follows the same 15-character cut as the name.
        if (infoWindow[2].length>15) {
            val owner20 = infoWindow[2].substring(0,15)
            owner.text = owner20
        } else {
            owner.text = infoWindow[2]
        }
        val description =
            if (infoWindow[3].isEmpty() || infoWindow[3] == "null") ""
            else infoWindow[3]
        if(description.contains("http") == true){
            descriptionWindow.text = HtmlCompat.fromHtml(description,HtmlCompat.FROM_HTML_MODE_LEGACY)
        }else{
            descriptionWindow.text = description
        }
        // Public state, like status, is shown without the empty-or-"null" check, so a literal
        // "null" would be displayed.
        publicState.text = infoWindow[4]
        dateTo.text = if (infoWindow[5].isEmpty() || infoWindow[5] == "null") "" else infoWindow[5]

        // Field 6 is used both as the icon URL and as the value passed to MarkerCallback.
        Picasso.get()
            .load(infoWindow[6])
            .into(iconWindow,MarkerCallback(context,marker,infoWindow[6],iconWindow))

        return view
    }
}
