/*
 * Shared click listener whose onClick does nothing, for views that need a handler but no action.
 */
package com.evrinex.bee.main.google_map.edit_event

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
