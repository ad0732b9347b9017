/*
 * Passes a failed request's message to the splash activity's onSnackError, shown on ivImage; the
 * code is not read.
 */
package com.evrinex.bee.core.ui

import android.widget.ImageView
import com.evrinex.bee.R

internal class SplashErrorCallback(private val activity: SplashActivity) : Function2<String, Int, Unit> {
    override fun invoke(errorMessage: String, errorCode: Int) {
        activity.onSnackError(activity.findViewById<ImageView>(R.id.ivImage), errorMessage)
    }
}
