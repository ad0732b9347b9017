/*
 * Click handler that removes the given polygon from the map and then dismisses the dialog that
 * holds the button.
 */
package com.evrinex.bee.main.google_map

import android.app.Dialog
import android.view.View

import com.google.android.gms.maps.model.Polygon

class RemovePolygonClickListener(
    private val polygone: Polygon,
    private val dialog: Dialog
): View.OnClickListener {
    override fun onClick(v: View?) {
        polygone.remove()
        dialog.dismiss()
    }
}
