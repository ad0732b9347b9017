/*
 * Click handler that removes the given circle from the map and then dismisses the dialog that
 * holds the button.
 */
package com.evrinex.bee.main.google_map

import android.app.Dialog
import android.view.View

import com.google.android.gms.maps.model.Circle

class RemoveCircleClickListener(
    private val circle: Circle,
    private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        circle.remove()
        dialog.dismiss()
    }
}
