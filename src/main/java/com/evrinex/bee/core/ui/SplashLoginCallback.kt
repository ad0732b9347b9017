/*
 * Handles a login reply on the splash screen. It stores the token, then loads the user's profile
 * either straight away or, when the reply denies access, after asking for a fresh token with the
 * saved login pair. Once the profile arrives, it is stored together with the user's role, and
 * MainActivity opens on the map screen. Request failures go to the splash activity's onSnackError.
 */
package com.evrinex.bee.core.ui

import android.os.Handler
import android.widget.ImageView
import com.evrinex.bee.R
import com.evrinex.bee.net.response.login_response.LoginResponse
import com.evrinex.bee.utils.UserRole
import com.evrinex.bee.utils.paper.PaperIO

class SplashLoginCallback(internal val activity: SplashActivity) : Function1<LoginResponse, Unit> {
    override fun invoke(response: LoginResponse) {
        PaperIO.token = response.token.toString()
        // access!! throws when the reply carries no access field. A true value lets the token just
        // stored be used as is.
        if (response.access!!.value) {
            // The user id comes as a number in text form; its trailing ".0" is removed
            activity.callRequest(
                activity.userProfileRetrofitAPI.getProfileData(
                    response.userID.toString().replace(".0", ""),
                    response.token.toString(),
                    SplashProfileCallback(this),
                    SplashErrorCallback(activity)
                )
            )
        } else {
            // The replacement token overwrites the one stored above before the profile is asked
            // for with it.
            activity.callRequest(
                activity.userProfileRetrofitAPI.updateToken(
                    response.userID.toString().replace(".0", ""),
                    activity.logPas,
                    { updateTokenResponse ->
                        PaperIO.token = updateTokenResponse.token.toString()
                        // The profile request takes the user id and token from the update reply,
                        // not from the login reply.
                        activity.callRequest(
                            activity.userProfileRetrofitAPI.getProfileData(
                                updateTokenResponse.userID.toString().replace(".0", ""),
                                updateTokenResponse.token.toString(),
                                { profile ->
                                    PaperIO.profile = profile
                                    // The role comes from the two flags. With neither flag set,
                                    // userRole keeps its earlier value, and the casts expect both
                                    // flags to be present.
                                    if (profile.isBeekeeper as Boolean && !(profile.isFarmer as Boolean)) {
                                        PaperIO.userRole = UserRole.BEEKEEPER
                                    } else if (!(profile.isBeekeeper as Boolean) && profile.isFarmer as Boolean) {
                                        PaperIO.userRole = UserRole.FARMER
                                    } else if (profile.isBeekeeper as Boolean && profile.isFarmer as Boolean) {
                                        PaperIO.userRole = UserRole.BEEKEEPER_FARMER
                                    }

                                    // Opening MainActivity is posted 100 ms later on the current
                                    // thread's looper, and the splash finishes right after it.
                                    Handler().postDelayed({
                                        MainActivity.start(activity, MainActivity().MAP_SCREEN)
                                        activity.finish()
                                    }, 100)
                                },
                                { errorMessage, _ ->
                                    activity.onSnackError(
                                        activity.findViewById<ImageView>(R.id.ivImage),
                                        errorMessage
                                    )
                                }
                            )
                        )
                    },
                    { errorMessage, _ ->
                        activity.onSnackError(
                            activity.findViewById<ImageView>(R.id.ivImage),
                            errorMessage
                        )
                    }
                )
            )

        }
    }
}
