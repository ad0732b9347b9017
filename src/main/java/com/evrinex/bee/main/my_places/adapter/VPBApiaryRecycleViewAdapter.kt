/*
 * Shows a list of ObjectModel records as cards and wires the actions on each card.
 * onCreateViewHolder inflates a card, the ViewHolder finds its child views once, and
 * onBindViewHolder turns the record at a position into label text and attaches click listeners
 * that capture that record. The map icon and the dialog's edit row replace frame_container in the
 * host activity and hide its toolbar. The archive row sends a status change through the activity's
 * API and, on success, shows a new MyPlacesFragment and a success snackbar. The adapter only reads
 * dataList and never changes it.
 */
package com.evrinex.bee.main.my_places.adapter

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.evrinex.bee.R
import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.main.google_map.edit_object.EditObjectFragment
import com.evrinex.bee.main.google_map.edit_object.EXTRA_FRAGMENT_EDIT_OBJECT
import com.evrinex.bee.main.google_map.edit_object.EXTRA_OBJECT
import com.evrinex.bee.main.my_places.MyPlacesFragment
import com.evrinex.bee.main.my_places.map_fragment_for_my_place.COORDINATES_OBJECT
import com.evrinex.bee.main.my_places.map_fragment_for_my_place.GoogleMapForMyPlaceFragment
import com.evrinex.bee.net.edit_object_request.EditObjectRequest
import com.evrinex.bee.net.response.edit_object_response.EditObjectResponse
import com.evrinex.bee.net.response.get_objects_response.ObjectModel
import com.evrinex.bee.utils.paper.PaperIO

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * context inflates cards and loads drawables. activity provides the fragment manager, the API
 * client and the snackbar helpers. movedFragment decides whether the controls button is shown and
 * is passed on to EditObjectFragment.
 */
class VPBApiaryRecycleViewAdapter(
        private var context: Context,
        private val dataList: ArrayList<ObjectModel>,
        private val activity: MainActivity,
        private val movedFragment: Int
) : RecyclerView.Adapter<VPBApiaryRecycleViewAdapter.ViewHolder>() {

    lateinit var fragment: Fragment

    /**
     * The card count follows dataList directly, so an empty list shows no cards.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        // Passing parent still lets the card's layout params resolve against it.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.cardview_vp_beehouses, parent, false))

    }

    /**
     * Holders are recycled, so every bind must set each view's state again and replace the
     * listeners. The listeners then act on the record at this position and not on one shown
     * earlier in the same holder.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val objectModel: ObjectModel = dataList[position]

        // Both branches are needed. Without the VISIBLE branch, a holder that was hidden for an
        // earlier bind would keep its button hidden.
        if (movedFragment == 2) {
            holder.imgbtnCardviewVpBeehousesControls.visibility = View.GONE
        } else {
            holder.imgbtnCardviewVpBeehousesControls.visibility = View.VISIBLE
        }


        // Kotlin's toString on a null value gives the text "null", so a missing field shows up as
        // the word null on these labels.
        holder.tvNameApiary.text = objectModel.name.toString()
        holder.tvDescription.text = objectModel.description.toString()
        holder.tvStatus.text = objectModel.statusString.toString()
        holder.tvLatitude.text = objectModel.lat.toString()
        holder.tvLongitude.text = objectModel.lng.toString()
        // Only the part before the first space is kept. For example, "A B" shows "A", and a value
        // with no space is shown whole. An empty or null value gives a blank label.
        val dateCreated = objectModel.created_at.toString()
        if (dateCreated != "" && dateCreated != "null") {
            val words = dateCreated.split(" ")
            holder.tvDataStart.text = words[0]
        } else {
            holder.tvDataStart.text = ""
        }

        // The duration follows the same rule as the creation date: the first space-separated word
        // is shown, or nothing if the value is empty or null.
        val duration = objectModel.duration.toString()
        if (duration != "" && duration != "null") {
            val words = duration.split(" ")
            holder.tvDataEnd.text = words[0]
        } else {
            holder.tvDataEnd.text = ""
        }

        // The id arrives as a decimal number, for example 12.0. Its text "12.0" becomes "12", so
        // the label reads "id:12".
        holder.tvIdApiary.text = "id:" + objectModel.id.toString().replace(".0", "")

        // hidden is compared as decimal text. "0.0" shows the eye icon, "1.0" shows the hide icon,
        // and any other value leaves the image as it was.
        if (objectModel.hidden.toString() == "0.0") {
            holder.ivHidden.setImageDrawable(
                    ContextCompat.getDrawable(
                            this.context,
                            R.drawable.ic_eye
                    )
            )
        } else if (objectModel.hidden.toString() == "1.0") {
            holder.ivHidden.setImageDrawable(
                    ContextCompat.getDrawable(
                            this.context,
                            R.drawable.ic_hide
                    )
            )
        }


        // Opens the map fragment for this record in the main container. commitAllowingStateLoss
        // lets the commit go through even after the activity has saved its state, instead of
        // throwing.
        holder.ivMap.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // открываем фрагмент для отображения ячейки на гугл мапе
                activity.supportFragmentManager
                        .beginTransaction()
                        .replace(
                                R.id.frame_container,
                                GoogleMapForMyPlaceFragment.newInstance(
                                        COORDINATES_OBJECT,
                                        objectModel
                                )
                        )
                        .commitAllowingStateLoss()
                 //скрываем toolbar
                activity.findViewById<View>(R.id.app_bar_layout)?.findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility=View.GONE
            }
        })

        holder.imgbtnCardviewVpBeehousesControls.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // The dialog takes its context from the clicked view's root.
                val rootView: View = v.rootView
                val mycontext = rootView.context
                val dialog = Dialog(mycontext)
                dialog.setCanceledOnTouchOutside(true)
                dialog.setContentView(R.layout.dialog_myplaces_bottom)
                // After the dialog is shown, its window gets a transparent background, full width,
                // wrap-content height and bottom gravity. This makes the dialog sit at the bottom
                // of the screen like a sheet.
                dialog.show()
                val window = dialog.window
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                window?.setGravity(Gravity.BOTTOM)

                // The second lookup is run on the LinearLayout that was just found, with that
                // layout's own id. View.findViewById checks the view's own id first, so it returns
                // the same layout. The same holds for the archive and delete rows.
                val llDialogMyplacesBottomEdit =
                        dialog.findViewById<LinearLayout>(R.id.ll_dialog_myplaces_bottom_edit).findViewById<LinearLayout>(
                                R.id.ll_dialog_myplaces_bottom_edit
                        )

                val llDialogMyplacesBottomArchive =
                        dialog.findViewById<LinearLayout>(R.id.ll_dialog_myplaces_bottom_archive).findViewById<LinearLayout>(
                                R.id.ll_dialog_myplaces_bottom_archive
                        )

                val llDialogMyplacesBottomDelete =
                        dialog.findViewById<LinearLayout>(R.id.ll_dialog_myplaces_bottom_delete).findViewById<LinearLayout>(
                                R.id.ll_dialog_myplaces_bottom_delete
                        )

                // Opens the editor for this record and passes movedFragment along. It then hides
                // the toolbar, as the map action does, and closes the dialog.
                llDialogMyplacesBottomEdit.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        activity.supportFragmentManager
                                .beginTransaction()
                                .replace(
                                        R.id.frame_container,
                                        EditObjectFragment.newInstance(
                                                EXTRA_FRAGMENT_EDIT_OBJECT,
                                                EXTRA_OBJECT,
                                                objectModel,
                                                movedFragment
                                        )
                                )
                                .commitAllowingStateLoss()

                        activity.findViewById<View>(R.id.app_bar_layout)?.findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility= View.GONE

                        dialog.dismiss()
                    }
                })

                llDialogMyplacesBottomArchive.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Only status is set, to 2; the five other arguments are null.
                        val body =
                                EditObjectRequest(
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        status = 2
                                )


                        // The id is made the same way as in the card label, for example 12.0
                        // becomes "12".
                        val id = objectModel.id.toString().replace(".0", "")
                        // The token is read from PaperIO at click time, so the request uses
                        // whatever token is stored at that moment.
                        var token = PaperIO.token

                        // The results come back through the two lambdas: success, then error
                        // message and code. The returned stream is subscribed on the io scheduler,
                        // observed on the main thread, and given empty handlers.
                        activity.mapRetrofitAPI.editObject(
                                id,
                                token,
                                body,
                                { response: EditObjectResponse ->


                                    activity.supportFragmentManager
                                            .beginTransaction()
                                            .replace(R.id.frame_container, MyPlacesFragment())
                                            .commitAllowingStateLoss()
                                    // On success, the toolbar hidden by the map and edit actions
                                    // is made visible again. This lookup goes straight to the
                                    // toolbar id rather than through app_bar_layout.
                                    activity.findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility=View.VISIBLE

                                    // вывод сообщения об успекшном выполнении
                                    activity.onSnackSuccess(
                                            holder.tvNameApiary,
                                            context.getString(R.string.edited_object)
                                    )
                                },
                                { errorMessage: String, errorCode: Int ->
                                    // вывод сообщения об ошибке
                                    activity.onSnackError(holder.tvNameApiary, errorMessage)
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({

                                }, {

                                })
                        // The dialog closes as soon as the request is started; it does not wait
                        // for the response.
                        dialog.dismiss()
                    }
                })

                llDialogMyplacesBottomDelete.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        dialog.dismiss()
                    }
                })
            }
        })
    }

    /**
     * The child views are found once, when the holder is created. Binding then only assigns values
     * and does not search the view tree again.
     */
    class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        var tvNameApiary: TextView = itemView.findViewById(R.id.tvNameApiary)
        var tvDescription: TextView = itemView.findViewById(R.id.tvDescription)
        var tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
        var tvLatitude: TextView = itemView.findViewById(R.id.tvLatitude)
        var tvLongitude: TextView = itemView.findViewById(R.id.tvLongitude)
        var tvDataStart: TextView = itemView.findViewById(R.id.tvDataStart)
        var tvDataEnd: TextView = itemView.findViewById(R.id.tvDataEnd)
        var tvIdApiary: TextView = itemView.findViewById(R.id.tvIdApiary)
        var ivHidden: ImageView = itemView.findViewById(R.id.ivHidden)

        var ivMap: ImageView = itemView.findViewById(R.id.ivMap)

        var imgbtnCardviewVpBeehousesControls: ImageButton =
                itemView.findViewById(R.id.imgbtn_cardview_vp_beehouses_controls)

    }

}
