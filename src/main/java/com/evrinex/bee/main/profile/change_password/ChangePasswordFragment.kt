/*
 * Lets the user change their account password. The save button checks the typed fields against the
 * password stored in PaperIO, and only when every check passes does it send the new password
 * through ChangePasswordPresenter. The fragment then observes the presenter's account LiveData,
 * which carries either the updated profile or an error message. On success it stores the new
 * password and profile back into PaperIO and returns to ChangeSettingsAccountFragment, the same
 * screen that the back button and system back lead to.
 */
package com.evrinex.bee.main.profile.change_password

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import com.google.android.material.textfield.TextInputEditText
import com.evrinex.bee.R
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.main.profile.change_settings_account.ChangeSettingsAccountFragment
import com.evrinex.bee.net.response.new_account_response.NewAccountResponse
import com.evrinex.bee.utils.OnBackPressed
import com.evrinex.bee.utils.paper.PaperIO
import quaririx.com.masterovik.utils.observe

class ChangePasswordFragment : BaseFragment<ChangePasswordPresenter>(), OnBackPressed {

    private lateinit var etOldPassword: TextInputEditText
    private lateinit var etNewPassword: TextInputEditText
    private lateinit var etRepeatPassword: TextInputEditText

    override fun layout() = R.layout.fragment_profile_change_password

    override fun initialization(view: View, isFirstInit: Boolean) {

        // A new presenter is created on every initialization, so its account LiveData starts with
        // no value each time.
        presenter = ChangePasswordPresenter(baseContext!!)

        etOldPassword = view.findViewById(R.id.etOldPassword)
        etNewPassword = view.findViewById(R.id.etNewPassword)
        etRepeatPassword = view.findViewById(R.id.etRepeatPassword)
        val imgbtnProfileChangePasswordBack: ImageButton =
            view.findViewById<View>(R.id.imgbtn_profile_change_password_back) as ImageButton
        val btnProfileChangePasswordSave: Button =
            view.findViewById<View>(R.id.btn_profile_change_password_save) as Button

        imgbtnProfileChangePasswordBack.setOnClickListener {
            fragmentManager
                ?.beginTransaction()
                ?.replace(
                    R.id.frame_container,
                    ChangeSettingsAccountFragment()
                )
                ?.commit()
        }

        btnProfileChangePasswordSave.setOnClickListener {

            val oldPas = etOldPassword.text.toString()
            val newPas = etNewPassword.text.toString()
            val repPas = etRepeatPassword.text.toString()
            // the profile id comes as a number like "12.0"; strip the fraction
            val id = PaperIO.profile.id.toString().replace(".0", "")
            val token = PaperIO.token


            // Checks run in order and only the first failing one shows an error; for example, a
            // wrong current password together with a three-character new password reports only the
            // current-password error.
            when {

                oldPas != PaperIO.password ->
                    onSnackError(
                        view,
                        getString(R.string.incorrect_current_password)
                    )

                PaperIO.password == newPas ->
                    onSnackError(
                        view,
                        getString(R.string.error_same_password)
                    )

                newPas != repPas ->
                    onSnackError(
                        view,
                        getString(R.string.invalid_password)
                    )

                // Minimum length is 4: "abc" is rejected and "abcd" passes.
                newPas.length < 4 ->
                    onSnackError(
                        view,
                        getString(R.string.minimum_characters_for_password)
                    )

                else -> {
                    val passwordRequest = PasswordRequest(newPas, "expand")
                    presenter.changePassword(id, token, passwordRequest)
                    // Dropping earlier observers and clearing the value keeps a result from a
                    // previous save attempt from being delivered again to the new observer; a null
                    // value matches neither branch below.
                    presenter.account.removeObservers(this)
                    presenter.account.value = null
                    presenter.account.observe(this) {
                        when (it) {

                            is NewAccountResponse -> {
                                onSnackSuccess(view, getString(R.string.password_changed))
                                // The stored password is updated so that later checks on this
                                // screen compare against the new one.
                                PaperIO.password = newPas
                                PaperIO.profile = it
                                fragmentManager
                                    ?.beginTransaction()
                                    ?.replace(R.id.frame_container, ChangeSettingsAccountFragment())
                                    ?.commit()
                            }

                            is String -> {
                                onSnackError(view, it)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * System back replaces the container with the settings screen, as the back button does.
     */
    override fun onBackPressed() {
        fragmentManager
            ?.beginTransaction()
            ?.replace(R.id.frame_container, ChangeSettingsAccountFragment())
            ?.commit()
    }
}
