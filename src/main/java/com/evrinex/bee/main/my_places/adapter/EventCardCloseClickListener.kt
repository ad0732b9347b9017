/*
 * Closes the card menu's dialog and does nothing else; the delete row uses it.
 */
package com.evrinex.bee.main.my_places.adapter

import android.app.Dialog
import android.view.View

internal class EventCardCloseClickListener(
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
