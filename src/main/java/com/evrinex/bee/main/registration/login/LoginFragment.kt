/*
 * Reads a user name and password, turns them into an auth string with Utils().getB64Auth and
 * passes it to LoginPresenter.login, whose account LiveData returns either a LoginResponse or an
 * error String. On a response with access, the credentials and token are stored in PaperIO and the
 * profile is requested. Without access, updateToken is called and a new observer on update waits
 * for a fresh token before requesting the profile. The profile LiveData then sets
 * PaperIO.userRole, stores the profile and opens MainActivity on the map screen before finishing
 * the host activity.
 */
package com.evrinex.bee.main.registration.login

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.evrinex.bee.R
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.core.ui.FIRST_ENTER
import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.main.registration.RegistrationActivity
import com.evrinex.bee.net.response.login_response.LoginResponse
import com.evrinex.bee.net.response.new_account_response.NewAccountResponse
import com.evrinex.bee.utils.UserRole
import com.evrinex.bee.utils.Utils
import com.evrinex.bee.utils.paper.PaperIO
import quaririx.com.masterovik.utils.observe

class LoginFragment : BaseFragment<LoginPresenter>() {
    val TAG: String = "login_fragment"
    private lateinit var etPassword: TextInputEditText
    lateinit var pref: SharedPreferences
    private lateinit var myView: View
    private var btn_in: Button? = null
    private var logPas: String = ""
    override fun layout(): Int = R.layout.fragment_login

    override fun initialization(view: View, isFirstInit: Boolean) {
        // The !! throws if the fragment is not attached to an activity.
        pref = activity?.getSharedPreferences(FIRST_ENTER, Context.MODE_PRIVATE)!!
        myView = view
        btn_in = view.findViewById(R.id.btn_fragment_login_in)
        etPassword = view.findViewById(R.id.edit_text_password)
        btn_in?.setOnClickListener {
            // The button stays unclickable until the account observer or the empty-field branch
            // enables it again, so a second tap cannot send a second login.
            btn_in?.isClickable = false
            val isUserNameEmpty = requireView().findViewById<TextInputEditText>(R.id.et_user_name).text.toString().isEmpty()
            val isPasswordEmpty = etPassword.text.toString().isEmpty()
            if (isUserNameEmpty || isPasswordEmpty) {
                onSnackError(myView, getString(R.string.fill_all_the_fields))
                btn_in?.isClickable = true
            } else {
                // Both fields are trimmed before encoding; logPas is kept because the no-access
                // branch sends it again to updateToken.
                logPas =
                    Utils().getB64Auth(requireView().findViewById<TextInputEditText>(R.id.et_user_name)?.text.toString().trim(),
                        etPassword.text.toString().trim())
                presenter.login(logPas)
            }
        }
        // The presenter is created after the click listener is set, which works because the
        // listener reads it only when tapped.
        presenter = LoginPresenter(baseContext)
        presenter.profile.observe(this@LoginFragment) { itRspounse ->
            if (itRspounse is NewAccountResponse) {
                // For example, isBeekeeper true and isFarmer false gives BEEKEEPER, and both true
                // gives BEEKEEPER_FARMER; if both are false, no branch runs and userRole keeps its
                // previous value.
                if (itRspounse.isBeekeeper as Boolean && !(itRspounse.isFarmer as Boolean)) {
                    PaperIO.userRole = UserRole.BEEKEEPER
                } else if (!(itRspounse.isBeekeeper as Boolean) && itRspounse.isFarmer as Boolean) {
                    PaperIO.userRole = UserRole.FARMER
                } else if (itRspounse.isBeekeeper as Boolean && itRspounse.isFarmer as Boolean) {
                    PaperIO.userRole = UserRole.BEEKEEPER_FARMER
                }
                PaperIO.profile = itRspounse
                MainActivity.start(baseActivity, MainActivity().MAP_SCREEN)
                activity?.finish()
            }
        }
        presenter.account.observe(this) {
            if (it is LoginResponse) {
                // A non-null status is treated as a failed login, and its message is shown.
                if (it.status != null) {
                    onSnackError(myView, it.message.toString())
                } else {
                    // Reset the stored first-enter flag once a login succeeds
                    if (pref.contains(FIRST_ENTER)) {
                        // Only a stored true is rewritten to false; a missing key is left missing.
                        val isFirst = pref.getBoolean(FIRST_ENTER, false)
                        if (isFirst) {
                            val editor = pref.edit()
                            editor.putBoolean(FIRST_ENTER, false)
                            editor.apply()
                        }
                    }
                    if (it.access?.value!!) {
                        PaperIO.name =
                            requireView().findViewById<TextInputEditText>(R.id.et_user_name)?.text.toString()
                                .trim()
                        PaperIO.password = etPassword.text.toString().trim()
                        PaperIO.loginResponse = it
                        PaperIO.token = it.token.toString()
                        // The replace turns an ID printed as 42.0 into 42 before it is sent with
                        // the token.
                        presenter.getProfileData(it.userID.toString()
                            .replace(".0", ""),
                            it.token.toString())
                    } else {
                        // No access: refresh the token first, then request the profile
                        presenter.updateToken(it.userID.toString().replace(".0", ""), logPas)
                        // Removing earlier observers stops each no-access login from stacking
                        // another handler on update.
                        presenter.update.removeObservers(this@LoginFragment)
                        // Clearing the value means the new observer first receives null, which
                        // fails the LoginResponse check, instead of an older token response.
                        presenter.update.value = null
                        presenter.update.observe(this@LoginFragment) { t ->
                            if (t is LoginResponse) {
                                if (t.access?.value!!) {
                                    PaperIO.name =
                                        requireView().findViewById<TextInputEditText>(R.id.et_user_name)?.text.toString()
                                            .trim()
                                    PaperIO.password = etPassword.text.toString().trim()
                                    PaperIO.loginResponse = t
                                    PaperIO.token = t.token.toString()
                                    // The user ID still comes from the outer login response it,
                                    // while the token comes from the refreshed response t.
                                    presenter.getProfileData(it.userID.toString()
                                        .replace(".0", ""),
                                        t.token.toString())
                                }
                            }
                        }
                    }
                }
            }
            // A String from the presenter is shown as the error text.
            if (it is String) {
                onSnackError(myView, it)
            }
            // The button is enabled again after every account emission, whether it was a success,
            // an error or an error string.
            btn_in?.isClickable = true
        }
        // The cast assumes RegistrationActivity is the host and throws if another activity hosts
        // this fragment.
        requireView().findViewById<TextView>(R.id.tv_login_forget_password).setOnClickListener {
            (activity as RegistrationActivity).showResetFragment()
        }
    }
}
