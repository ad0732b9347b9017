/*
 * Builds the map info window for chemical-treatment markers by splitting the marker title on '^'
 * and putting the pieces into a layout. The code reads positions 1 to 10, so the title must have
 * at least eleven fields or the indexing throws. Fields that are empty or hold the literal text
 * "null" are shown blank. Picasso loads the icon asynchronously and is given a MarkerCallback.
 */
package com.evrinex.bee.main.google_map.custom_info_windows

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.evrinex.bee.R
import com.evrinex.bee.main.google_map.utils.MarkerCallback
import com.squareup.picasso.Picasso

class CustomInfoWindowForChemical(private val context: Activity) : GoogleMap.InfoWindowAdapter {

    override fun getInfoContents(marker: Marker): View {
        return null!!// Never called, as getInfoWindow(Marker marker) always returns a view
    }

    @SuppressLint("ResourceAsColor")
    override fun getInfoWindow(marker: Marker): View {
        val view = context.layoutInflater.inflate(R.layout.info_window_for_events_chemical, null)

        val name = view.findViewById<TextView>(R.id.tvName)
        val owner = view.findViewById<TextView>(R.id.tvOwner)
        val descriptionWindow = view.findViewById<TextView>(R.id.tvDescription)
        val tvDateStart = view.findViewById<TextView>(R.id.tvDateStart)
        val tvDateEnd = view.findViewById<TextView>(R.id.tvDateEnd)
        val tvTreatedCulture = view.findViewById<TextView>(R.id.tvTreatedCulture)
        val tvChemicalName = view.findViewById<TextView>(R.id.tvChemicalName)
        val tvProcessingType = view.findViewById<TextView>(R.id.tvProcessingType)
        val tvLandArea = view.findViewById<TextView>(R.id.tvLandArea)
        val iconWindow = view.findViewById<ImageView>(R.id.iconWindow)

        // Field 0 is not used here; for example, in "x^Name^Owner^..." Name lands at index 1 and
        // Owner at index 2.
        val infoWindow = marker.title.split("^")

        name.text = infoWindow[1]
        owner.text = infoWindow[2]

        // The literal text "null" is treated the same as an empty field, so neither is ever
        // displayed.
        val description =
            if (infoWindow[3].isEmpty() || infoWindow[3] == "null") ""
            else infoWindow[3]
        // A description that contains "http" is parsed as legacy HTML so its markup renders; any
        // other text is set unchanged.
        if(description.contains("http") == true){
            descriptionWindow.text = HtmlCompat.fromHtml(description,HtmlCompat.FROM_HTML_MODE_LEGACY)
        }else{
            descriptionWindow.text = description
        }

        if(infoWindow[4].isEmpty() || infoWindow[4] == "null") tvDateStart.text = ""
        else tvDateStart.text = infoWindow[4]

        if(infoWindow[5].isEmpty() || infoWindow[5] == "null") tvDateEnd.text = ""
        else tvDateEnd.text = infoWindow[5]

        if(infoWindow[6].isEmpty() || infoWindow[6] == "null") tvTreatedCulture.text = ""
        else tvTreatedCulture.text = infoWindow[6]

        if(infoWindow[7].isEmpty() || infoWindow[7] == "null") tvChemicalName.text = ""
        else tvChemicalName.text = infoWindow[7]

        if(infoWindow[8].isEmpty() || infoWindow[8] == "null") tvProcessingType.text = ""
        else tvProcessingType.text = infoWindow[8]

        // Land area skips the empty-or-"null" check that the fields above get.
        tvLandArea.text = infoWindow[10]

        // Field 9 is the icon URL; Picasso may finish after this view is returned, so the callback
        // receives the marker and the image view.
        Picasso.get()
            .load(infoWindow[9])
            .into(iconWindow, MarkerCallback(context,marker,infoWindow[6],iconWindow))


        return view
    }
}
