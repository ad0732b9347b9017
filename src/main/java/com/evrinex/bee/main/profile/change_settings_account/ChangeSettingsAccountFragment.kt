/*
 * Shows the stored profile's name, email and phone in an editable form and sends the edits to the
 * server through ChangeSettingsAccountPresenter. initialization fills the fields from PaperIO,
 * wires up navigation and the country picker, and on save checks the phone length and email before
 * calling the presenter. The result comes back through the presenter's account LiveData. A
 * response with an id replaces the cached profile and returns to AccountSettingsFragment, while
 * field errors or a plain message appear in a snackbar. The phone prefix is kept in mask, in step
 * with the picker, and is joined to the typed digits only when saving.
 */
package com.evrinex.bee.main.profile.change_settings_account

import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import com.evrinex.bee.R
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.main.profile.account_settings.AccountSettingsFragment
import com.evrinex.bee.main.profile.change_password.ChangePasswordFragment
import com.evrinex.bee.net.registration.ChangeAccountRequest
import com.evrinex.bee.net.response.new_account_response.NewAccountResponse
import com.evrinex.bee.utils.OnBackPressed
import com.evrinex.bee.utils.paper.PaperIO
import com.rilixtech.widget.countrycodepicker.CountryCodePicker
import quaririx.com.masterovik.utils.observe

class ChangeSettingsAccountFragment : BaseFragment<ChangeSettingsAccountPresenter>(), OnBackPressed {

    override fun layout(): Int {
        return R.layout.fragment_profile_change_settings_account
    }

    private var countryCode: CountryCodePicker? = null
    /**
     * Phone prefix placed before the typed digits on save; it changes whenever the user picks
     * another country.
     */
    private var mask: String = "380"
    private var tvNameAccountSettings: TextView? = null
    private var tvEmailAccountSettings: TextView? = null
    private var tvPhoneAccountSettings: TextView? = null

    override fun initialization(view: View, isFirstInit: Boolean) {
        presenter = ChangeSettingsAccountPresenter(baseContext!!)

        val imgbtnProfileChangeSettingsAccountBack = view.findViewById<ImageButton>(R.id.imgbtn_profile_change_settings_account_back)
        val btnFragmentProfileChangeSettingsAccountChangePassword = view.findViewById<Button>(R.id.btn_fragment_profile_change_settings_account_change_password)
        val btnFragmentProfileChangeSettingsAccountSave = view.findViewById<Button>(R.id.btn_fragment_profile_change_settings_account_save)
        tvNameAccountSettings = view.findViewById<TextView>(R.id.etNameAccountSetting)
        tvEmailAccountSettings = view.findViewById<TextView>(R.id.etEmailAccountSetting)
        tvPhoneAccountSettings = view.findViewById<TextView>(R.id.etPhoneAccountSetting)

        countryCode = view.findViewById<CountryCodePicker>(R.id.countryCode)
        countryCode?.setDefaultCountryUsingNameCodeAndApply("UA")
        countryCode?.setOnCountryChangeListener { selectedCountry ->
            mask = selectedCountry.phoneCode
        }
        tvNameAccountSettings?.setText("${PaperIO.profile.username}")
        tvEmailAccountSettings?.setText("${PaperIO.profile.email}")
        // Only the last 9 digits are shown; the country code comes from the picker
        var number = "${PaperIO.profile.phone}"
        // For example, a stored 123456789012 shows as 456789012.
        number = number.takeLast(9)
        tvPhoneAccountSettings?.setText(number)

        imgbtnProfileChangeSettingsAccountBack?.setOnClickListener {
            fragmentManager?.beginTransaction()?.replace(R.id.frame_container, AccountSettingsFragment())?.commit()
        }
        btnFragmentProfileChangeSettingsAccountChangePassword?.setOnClickListener {
            fragmentManager?.beginTransaction()?.replace(R.id.frame_container, ChangePasswordFragment())?.commit()
        }
        btnFragmentProfileChangeSettingsAccountSave?.setOnClickListener {

                // The id is turned into text and any .0 is removed, so a value rendered as 42.0 is
                // sent as 42.
                val id = "${PaperIO.profile.id}".replace(".0", "")
                val token = PaperIO.token
                val name = "${tvNameAccountSettings?.text}"
                val email = "${tvEmailAccountSettings?.text}"
                // The prefix is joined without a separator, so mask 44 with digits 123456789 gives
                // 44123456789.
                val phone = "$mask${tvPhoneAccountSettings?.text}"
                val changeAccount = ChangeAccountRequest(name, phone, email, "expand")

                // Checks the raw field, not phone, so exactly 9 characters are needed whatever
                // prefix is selected; an empty email or one the pattern rejects is refused next.
                if (tvPhoneAccountSettings?.text.toString().length != 9) {
                    val massage = getString(R.string.wrong_format_of_phone_number)
                    onSnackError(view, massage)
                } else if (email.isEmpty() || !isEmailValid(email)) {
                    val massage = getString(R.string.invalid_email)
                    onSnackError(view, massage)
                } else presenter.changeProfile(id, token, changeAccount)

            // Each tap removes earlier observers and clears the old value before observing again.
            // One response then reaches one handler, and a result from an earlier tap is not
            // replayed on observe; null matches neither type check below.
            presenter.account.removeObservers(this)
            presenter.account.value = null
            this.presenter.account.observe(this, {
                if (it is NewAccountResponse) {
                    val stringBuilder = StringBuilder()
                    // A response without an id carries the field validation errors
                    if (it.id == null) {
                        if (it.phone != null) {
                            // Brackets are stripped from each error, so a value rendered as [Too
                            // short] shows as Too short, and each error gets its own line.
                            stringBuilder.append("${it.phone}".replace("[", "").replace("]", ""))
                            stringBuilder.append("\n")
                        }
                        if (it.username != null) {
                            stringBuilder.append("${it.username}".replace("[", "").replace("]", ""))
                            stringBuilder.append("\n")
                        }
                        if (it.email != null) {
                            stringBuilder.append("${it.email}".replace("[", "").replace("]", ""))
                            stringBuilder.append("\n")
                        }
                        val massage = stringBuilder.toString()
                        onSnackError(view, massage)
                    } else {
                        // On success the cached profile and name are replaced before leaving, so
                        // later reads of PaperIO see the new values.
                        PaperIO.profile = it
                        PaperIO.name = "${it.username}"
                        Log.d("myTag", "$it")
                        fragmentManager?.beginTransaction()
                            ?.replace(
                                R.id.frame_container,
                                AccountSettingsFragment()
                            )
                            ?.commit()
                    }
                }
                // Plain strings come from the presenter's error callback and are shown as they
                // are.
                if (it is String) {
                    onSnackError(view, it.toString())
                }
            })

        }
    }

    /**
     * Uses the platform email pattern, which must match the whole string.
     */
    fun isEmailValid(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Back press leads to the same screen as the back button.
     */
    override fun onBackPressed() {
        fragmentManager?.beginTransaction()?.replace(R.id.frame_container, AccountSettingsFragment())
            ?.commit()
    }
}
