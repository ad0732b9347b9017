/*
 * Builds a non-cancelable full-screen dialog from a layout with three rows, each of which only
 * closes the dialog when tapped.
 */
package com.evrinex.bee.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.evrinex.bee.R

class DialogAdapter {

private fun showDialog(activity:Fragment) {

    // Uses the fragment's host activity as context; the cast throws if the fragment is detached.
    val dialog = Dialog(activity.activity as Context)
    // Back presses and outside taps cannot close it, so tapping one of the three rows is how a
    // user closes it.
    dialog.setCancelable(false)
    dialog.setContentView(R.layout.dialog_myplaces_bottom)
    dialog.show()

    val window = dialog.window
    // A transparent background lets the layout's own shape show instead of the default window
    // background.
    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    // The size is set after show(), stretching the window to fill the screen.
    window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)


    val ll_dialog_myplaces_bottom_edit =
        dialog.findViewById<LinearLayout>(R.id.ll_dialog_myplaces_bottom_edit).findViewById<LinearLayout>(R.id.ll_dialog_target_report_bottom_edit)

    val ll_dialog_myplaces_bottom_archive =
        dialog.findViewById<LinearLayout>(R.id.ll_dialog_myplaces_bottom_archive).findViewById<LinearLayout>(R.id.ll_dialog_target_report_bottom_delete)

    val ll_dialog_myplaces_bottom_delete =
        dialog.findViewById<LinearLayout>(R.id.ll_dialog_myplaces_bottom_delete).findViewById<LinearLayout>(R.id.ll_dialog_target_report_bottom_cancel)



    ll_dialog_myplaces_bottom_edit.setOnClickListener(View.OnClickListener {
        dialog.dismiss()
    })

    ll_dialog_myplaces_bottom_archive.setOnClickListener(View.OnClickListener {
        dialog.dismiss()
    })

    ll_dialog_myplaces_bottom_delete.setOnClickListener(View.OnClickListener {
        dialog.dismiss()
    })
}

}
