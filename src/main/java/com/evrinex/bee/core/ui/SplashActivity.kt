/*
 * Routes the user at launch from a splash screen. A missing or true flag under FIRST_ENTER wipes
 * Paper storage and opens registration after a one-second delay. Otherwise transient UI keys are
 * cleared and, if credentials are stored, a login request runs through SplashLoginCallback;
 * without credentials it goes to registration. A connectivity receiver, registered before any
 * branching and unregistered in onDestroy, retries the login when the network returns: on denied
 * access it refreshes the token, then loads the profile, derives the user role and opens the main
 * map screen.
 */
package com.evrinex.bee.core.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.evrinex.bee.R
import com.evrinex.bee.core.avtivity.BaseActivity
import com.evrinex.bee.main.registration.RegistrationActivity
import com.evrinex.bee.utils.AppBarCustom
import com.evrinex.bee.utils.Utils
import com.evrinex.bee.utils.UserRole
import com.evrinex.bee.utils.paper.PaperIO
import io.paperdb.Paper

/**
 * Delay in milliseconds before registration opens, so 1000 keeps the splash visible for one
 * second.
 */
private const val SPLASH_TIME_OUT = 1000L

/**
 * Serves as both the SharedPreferences file name and the boolean key inside that file.
 */
const val FIRST_ENTER = "counter"

class SplashActivity : BaseActivity() {

    override fun layout(): Int = R.layout.activity_splash


    /**
     * The value stored under FIRST_ENTER on first launch; nothing in this class reassigns it.
     */
    private var isFirstEnter: Boolean = true

    /**
     * Base64 auth string built from the stored name and password. It is shared between
     * initialization and the receiver, whose token refresh sends it again.
     */
    internal lateinit var logPas: String

    override fun initialization() {
        val pref = getSharedPreferences(FIRST_ENTER, Context.MODE_PRIVATE)

        // Stored in the field before registering, so onDestroy unregisters this same instance.
        networkChangeReceiver = NetworkChangeReceiver()
        registerReceiver(
            networkChangeReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )

        AppBarCustom.makeStatusBarTransparent(this)

        // FIRST_ENTER is missing only on the very first launch
        if (!pref.contains(FIRST_ENTER)) {
            // Presence of the key, not its value, decides the first-launch branch.
            val editor = pref.edit()
            editor.putBoolean(FIRST_ENTER, isFirstEnter)
            editor.apply()
            // Clears every Paper key, so no earlier profile, token or credentials survive into
            // registration.
            Paper.book().destroy()
            // Handler() binds to the calling thread's Looper. finish() after startActivity takes
            // the splash off the back stack.
            android.os.Handler().postDelayed({
                startActivity(Intent(this, RegistrationActivity::class.java))
                finish()
            }, SPLASH_TIME_OUT)
        } else {
            // Defaults to false only if the key exists but holds no boolean. A true value goes
            // through the same wipe-and-register path as a first launch.
            val firstEnter = pref.getBoolean(FIRST_ENTER, false)

            if (firstEnter) {
                Paper.book().destroy()
                android.os.Handler().postDelayed({
                    startActivity(Intent(this, RegistrationActivity::class.java))
                    finish()
                }, SPLASH_TIME_OUT)
            } else {
                // Only these UI-state keys are dropped; user_name, profile_password, token and
                // profile stay.
                Paper.book().delete("state_map_controls")
                Paper.book().delete("type_filter")
                Paper.book().delete("selected_item")

                // PaperIO.name and password are forced non-null with !!, relying on both keys
                // being present here.
                if ((Paper.book().exist("user_name") && Paper.book().exist("profile_password"))) {
                    logPas = Utils().getB64Auth(PaperIO.name!!, PaperIO.password!!)
                    // SplashLoginCallback handles success; on failure a snackbar is anchored to
                    // the ivImage view.
                    callRequest(userProfileRetrofitAPI.login(
                        logPas,
                        SplashLoginCallback(this),
                        { errorMessage, errorCode ->
                            onSnackError(
                                findViewById(R.id.ivImage),
                                errorMessage
                            )
                        }
                    ))

                } else {
                    android.os.Handler().postDelayed({
                        startActivity(Intent(this, RegistrationActivity::class.java))
                        finish()
                    }, SPLASH_TIME_OUT)
                }
            }
        }
    }

    /**
     * Stays null until initialization assigns it.
     */
    var networkChangeReceiver: NetworkChangeReceiver? = null

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is caught so onDestroy still completes.
        try {
            unregisterReceiver(networkChangeReceiver)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }


    /**
     * Inner, so its callbacks can use the activity's logPas, callRequest, onSnackError,
     * findViewById and finish.
     */
    inner class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (checkInternet(context) && !isInitialStickyBroadcast) { // the sticky one delivered on registering is no change
                // Same check as in initialization. Without both stored keys, a connectivity change
                // does nothing.
                val isLoggedIn = Paper.book().exist("user_name") && Paper.book().exist("profile_password")
                if (isLoggedIn) {
                    logPas = Utils().getB64Auth(
                        PaperIO.name!!,
                        PaperIO.password!!
                    )
                    // The token is saved before its validity is checked, so even a denied token is
                    // kept in PaperIO.
                    callRequest(userProfileRetrofitAPI.login(
                        logPas,
                        { response ->
                            PaperIO.token = "${response.token}"
                            // The !! throws if the response has no access object.
                            val isValidToken = response.access?.value!!

                            if (isValidToken) {
                                // userID is turned into text and every ".0" is removed, so a value
                                // rendered as 42.0 becomes "42".
                                callRequest(userProfileRetrofitAPI.getProfileData(
                                    "${response.userID}".replace(".0", ""),
                                    "${response.token}",
                                    { response ->
                                        PaperIO.profile = response

                                        // The casts throw if either flag is null. If both flags
                                        // are false, no branch matches and userRole keeps its
                                        // previous value.
                                        when {
                                            response.isBeekeeper as Boolean && response.isFarmer as Boolean -> {
                                                PaperIO.userRole =
                                                    UserRole.BEEKEEPER_FARMER
                                            }

                                            response.isBeekeeper as Boolean && !(response.isFarmer as Boolean) -> {
                                                PaperIO.userRole = UserRole.BEEKEEPER
                                            }

                                            !(response.isBeekeeper as Boolean) && response.isFarmer as Boolean -> {
                                                PaperIO.userRole = UserRole.FARMER
                                            }
                                        }
                                        // Leaves the splash for the map screen once the profile
                                        // and role are stored.
                                        MainActivity.start(context, MainActivity().MAP_SCREEN)
                                        finish()
                                    },
                                    { errorMessage, errorCode -> onSnackError(findViewById(android.R.id.content), errorMessage) }
                                ))

                            } else {
                                // access denied: refresh the token with the stored credentials
                                callRequest(userProfileRetrofitAPI.updateToken(
                                    "${response.userID}".replace(".0", ""),
                                    logPas,
                                    { tokenResponse ->
                                        val isTokenValidAgain =
                                            tokenResponse.access?.value!!

                                        // If the refreshed token is still denied, nothing follows:
                                        // no navigation and no message.
                                        if (isTokenValidAgain) {
                                            // Unlike the first login, here the token is stored
                                            // only after access is confirmed.
                                            PaperIO.token = "${tokenResponse.token}"
                                            callRequest(userProfileRetrofitAPI.getProfileData(
                                                "${tokenResponse.userID}".replace(".0", ""),
                                                "${tokenResponse.token}",
                                                { response ->
                                                    PaperIO.profile = response
                                                    // Same role mapping as above, with the same cast and
                                                    // no-match behaviour.
                                                    when {
                                                        response.isBeekeeper as Boolean && response.isFarmer as Boolean -> {
                                                            PaperIO.userRole =
                                                                UserRole.BEEKEEPER_FARMER
                                                        }

                                                        response.isBeekeeper as Boolean && !(response.isFarmer as Boolean) -> {
                                                            PaperIO.userRole = UserRole.BEEKEEPER
                                                        }

                                                        !(response.isBeekeeper as Boolean) && response.isFarmer as Boolean -> {
                                                            PaperIO.userRole = UserRole.FARMER
                                                        }
                                                    }

                                                    MainActivity.start(context, MainActivity().MAP_SCREEN)

                                                    finish()
                                                },
                                                { errorMessage, _ -> onSnackError(findViewById(android.R.id.content), errorMessage) }
                                            ))
                                        }
                                    },
                                    { errorMessage, errorCode ->
                                        onSnackError(
                                            findViewById(android.R.id.content),
                                            errorMessage
                                        )
                                    }
                                ))
                            }
                        },
                        { errorMessage, errorCode ->
                            onSnackError(
                                findViewById(android.R.id.content), errorMessage
                            )

                            // After a failed login, this registers the receiver again under the
                            // connectivity filter.
                            registerReceiver(
                                networkChangeReceiver,
                                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                            )
                        }
                    ))

                }
            }
        }

        /**
         * Creates a new Utils on each call and returns its isNetworkAvailable result.
         */
        private fun checkInternet(context: Context): Boolean {
            val utils = Utils()
            return utils.isNetworkAvailable(context)
        }
    }
}
