/*
 * Saves a new map object from GoogleMapNewObjectFragment. It reads the name, the tapped position,
 * the chosen type id, the hide checkbox and the description, adds the current time to a picked end
 * date, and builds a CreateObjectRequest with status 4. A missing name, coordinate or type adds
 * one line each to an error message shown in a snackbar; otherwise the presenter sends the
 * request. The presenter's account live data then reports the outcome: a String is an error, and
 * any other non-null value shows success and returns to GoogleMapsFragment with the drawer toolbar
 * visible.
 */
package com.evrinex.bee.main.google_map.new_object

import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.evrinex.bee.R
import com.evrinex.bee.main.google_map.GoogleMapsFragment
import com.evrinex.bee.net.create_object.CreateObjectRequest
import com.evrinex.bee.utils.paper.PaperIO
import java.text.SimpleDateFormat
import java.util.Calendar
import quaririx.com.masterovik.utils.observe

internal class CreateObjectClickListener(private val fragment: GoogleMapNewObjectFragment, private val view: View) : View.OnClickListener{

    override fun onClick(v: View?) {
        //берем данные из полей
        Log.d("mylogs", "+++++++")
        // The hide checkbox is sent as 1 when checked and 0 otherwise.
        var hide = 0
        if (fragment.cbHide.isChecked) {
            hide = 1
        }
        val name = fragment.btnGoogleMapsNewObjectName.text.toString()
        val geo_Lat = fragment.latLng?.latitude
        val geo_Lng = fragment.latLng?.longitude
        val type = fragment.type
        val status = 4
        val description = fragment.tvGoogleMapsNewObjectDescription.text.toString()

        // Example: a picked date D saved at 14:30:05 becomes "D 14:30:05". An empty field stays
        // empty.
        var dateToText = fragment.btnFragmentGoogleMapsNewObjectDateTo?.text.toString()
        if(dateToText.isNotEmpty()) {
            val dateFormatTime = SimpleDateFormat("HH:mm:ss")
            val calendar = Calendar.getInstance()
            val currentTime = dateFormatTime.format(calendar.time)

            dateToText+=" $currentTime"
        }

        //создание объекта для отпрвки на сервер
        val createObjectRequest = CreateObjectRequest(
            name, geo_Lat, geo_Lng, type, hide,
            status, description, dateToText
        )

        //Проверка заполненности полей для дальнейшей навигации
        val errorMessage = StringBuilder()
        // Each missing field adds its own line, so several can appear in one snackbar. A type of 0
        // means nothing was chosen in the dialog.
        if (name.isEmpty()) {
            errorMessage.append("Необходимо заполнить «Название».\n")
        }
        // Latitude and longitude are null only when the fragment received no "LatLng" argument,
        // and then both messages appear.
        if (geo_Lat == null) {
            errorMessage.append("Необходимо заполнить «Широта».\n")
        }
        if (geo_Lng == null) {
            errorMessage.append("Необходимо заполнить «Долгота».\n")
        }
        if (fragment.type == 0) {
            errorMessage.append("Необходимо заполнить «Тип объекта».\n")
        }

        //Вывод ошибок или переход на метод создания объекта
        val message = errorMessage.toString()
        if (message.isNotEmpty()) {
            fragment.onSnackError(view, message)
        } else {
            Log.d("myLogs", createObjectRequest.toString())
            fragment.presenter.createObject(PaperIO.token, createObjectRequest)
        }

        //Проверка результата запроса
        fragment.presenter.account.removeObservers(fragment)
        // The null set here stops a previous result from being replayed to the new observer, which
        // ignores it. Removing old observers keeps repeated clicks from stacking them; the
        // observer is attached even when validation failed.
        fragment.presenter.account.value = null
        fragment.presenter.account.observe(fragment) { s:Any?->
            if(s is String)
                fragment.onSnackError(view, s)
            else if (s != null) {
                fragment.onSnackSuccess(
                    view,
                    fragment.getString(R.string.created_object)
                )
                fragment.fragmentManager
                    ?.beginTransaction()
                    ?.replace(R.id.frame_container, GoogleMapsFragment())
                    ?.commit()
                (fragment.activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility = View.VISIBLE
            }
        }
    }
}
