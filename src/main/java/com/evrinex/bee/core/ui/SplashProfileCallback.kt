/*
 * Receives the profile loaded after a granted login and stores it along with the role derived from
 * its beekeeper and farmer flags. It then opens MainActivity on the map screen and finishes the
 * splash activity, which it reaches through the owning SplashLoginCallback.
 */
package com.evrinex.bee.core.ui

import android.util.Log
import com.evrinex.bee.net.response.new_account_response.NewAccountResponse
import com.evrinex.bee.utils.UserRole
import com.evrinex.bee.utils.paper.PaperIO

internal class SplashProfileCallback(private val owner: SplashLoginCallback) :
    Function1<NewAccountResponse, Unit> {

    override fun invoke(resp: NewAccountResponse) {
        Log.d("myLogs", "resp ===$resp")
        PaperIO.profile = resp

        Log.d("myLogs", "resp ===${PaperIO.profile.toString()}")

        // With both flags false, no branch matches, and the stored role is left unchanged.
        when {
            resp.isBeekeeper as Boolean && resp.isFarmer as Boolean -> {
                PaperIO.userRole = UserRole.BEEKEEPER_FARMER
            }

            resp.isBeekeeper as Boolean && !(resp.isFarmer as Boolean) -> {
                PaperIO.userRole = UserRole.BEEKEEPER
            }

            !(resp.isBeekeeper as Boolean) && resp.isFarmer as Boolean -> {
                PaperIO.userRole = UserRole.FARMER
            }
        }

        MainActivity.start(owner.activity, MainActivity().MAP_SCREEN)

        owner.activity.finish()
    }
}
