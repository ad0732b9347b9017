/*
 * Reacts to the reply of a locale change. On a ProfileModel it asks the presenter to reload the
 * profile and, 250 ms later, restarts the whole process through SplashActivity with MainActivity's
 * SCREEN_EXTRA set to MAP_SCREEN. On a String it shows that message as an error snackbar.
 */
package com.evrinex.bee.main.profile.profile_settings

import android.content.Intent
import android.os.Handler
import android.view.View
import com.jakewharton.processphoenix.ProcessPhoenix
import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.core.ui.SplashActivity
import com.evrinex.bee.net.response.new_account_response.ProfileModel
import com.evrinex.bee.utils.paper.PaperIO

internal class LocaleChangedObserver(private val fragment: ProfileSettingsFragment, private val view: View) :
    (Any?) -> Unit {
    override fun invoke(response: Any?) {
        if (response is ProfileModel){
            fragment.presenter.getProfileData(
                id = PaperIO.profile.id.toString().replace(".0", ""),
                token = PaperIO.token
            )
            // Restart the app shortly after reloading the profile
            Handler().postDelayed(Runnable {
                val intent = Intent(fragment.baseContext, SplashActivity::class.java)
                // A bare MainActivity instance is made only to read these two values.
                MainActivity().let { intent.putExtra(it.SCREEN_EXTRA, it.MAP_SCREEN) }
                ProcessPhoenix.triggerRebirth(
                    fragment.baseContext,
                    intent
                )
            }, 250)

        }
        if (response is String) {
            fragment.onSnackError(view, response)
        }
    }
}
