/*
 * Lets a user request a password reset by phone number. On a button press, the number in the phone
 * field is checked with libphonenumber using "UA" as the default region. A valid number goes to
 * the presenter, and an invalid one shows an error snackbar. The presenter's account LiveData
 * reports back either a LoginResponse, shown as a success message, or an error string. A text
 * watcher inserts the "+380" prefix and keeps the cursor at the end of the field.
 */
package com.evrinex.bee.main.registration.reset

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.google.android.material.textfield.TextInputEditText
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.evrinex.bee.R
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.net.response.login_response.LoginResponse
import quaririx.com.masterovik.utils.observe

class ResetPasswordFragment: BaseFragment<ResetPasswordPresenter>() {

    val TAG = "reset_fragment"

    override fun layout(): Int = R.layout.fragment_reset_password

    override fun initialization(v: View, isFirstInit: Boolean) {
        presenter = ResetPasswordPresenter(baseContext)
        // The LiveData holds Any, so the when branches sort results by type; values of any other
        // type are ignored.
        observe(presenter.account, this) {
            when (it) {
                is LoginResponse -> onSnackSuccess(getView()!!.findViewById<ImageView>(R.id.image), it.message.toString())
                is String -> onSnackError(getView()!!.findViewById<ImageView>(R.id.image), it)
            }
        }

        val btnResetPassword = getView()!!.findViewById<Button>(R.id.btn_fragment_reset_password)
        btnResetPassword.setOnClickListener{
            if (isPhoneNumberValid(
                    getView()!!.findViewById<TextInputEditText>(R.id.et_user_phone).text.toString(),
                    "UA")) {
                presenter.forgotPassword(getView()!!.findViewById<TextInputEditText>(R.id.et_user_phone).text.toString())
            } else {
                onSnackError(getView()!!.findViewById<ImageView>(R.id.image), baseActivity.getString(R.string.error_phone))
            }
        }

        val editText = getView()!!.findViewById<TextInputEditText>(R.id.et_user_phone)
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // When the field reaches one character, for example after the user types "9" into
                // an empty field, that character is replaced by "+380". setText fires this watcher
                // again, but the length is then 4, so the prefix is not inserted a second time.
                if (editable.length == 1) {
                    getView()!!.findViewById<TextInputEditText>(R.id.et_user_phone).setText("+380")
                }
                // This runs on every change, so the cursor stays after the last character,
                // including right after the prefix is inserted.
                getView()!!.findViewById<TextInputEditText>(R.id.et_user_phone).setSelection(
                    getView()!!.findViewById<TextInputEditText>(R.id.et_user_phone).text!!.length)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    fun isPhoneNumberValid(phoneNumber: String, countryCode: String): Boolean {
        val phoneUtil = PhoneNumberUtil.getInstance()
        val isValid: Boolean
        try {
            // The region is used only when the number lacks a leading "+". A number like "+380..."
            // is parsed by its own country code.
            val numberProto: Phonenumber.PhoneNumber = phoneUtil.parse(phoneNumber, countryCode)
            isValid = phoneUtil.isValidNumber(numberProto)
        } catch (e: NumberParseException) {
            System.err.println("NumberParseException was thrown: $e")
            return false
        }

        return isValid
    }
}
