/*
 * Edits the user's profile settings (name, email, phone, bio, role and app language), prefilled
 * from the profile and role cached through PaperIO and the Paper book. The initialization method
 * binds the views, fills them from the cache, wires the click listeners and subscribes to the
 * presenter's locales, about, profile and changeRole streams. Picking an entry in a
 * DialogCustomListView calls back into clickOnItem or clickOnItemLanguage, which only update local
 * fields. Save then sends a locale change if a language was picked, and sends a role change
 * (followed by a bio change if the bio differs) or a bio change on its own. A successful bio
 * change reloads the profile, which is cached before the screen returns to ProfileFragment.
 */
package com.evrinex.bee.main.profile.profile_settings

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.evrinex.bee.GrantExpertApp
import com.evrinex.bee.R
import com.evrinex.bee.core.arch.DialogCustomListView
import com.evrinex.bee.core.arch.DialogDataAdapter
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.main.profile.ProfileFragment
import com.evrinex.bee.net.ChangeAboutSelfRequest
import com.evrinex.bee.net.ChangeLocale
import com.evrinex.bee.net.response.new_account_response.NewAccountResponse
import com.evrinex.bee.net.response.new_account_response.ProfileModel
import com.evrinex.bee.utils.OnBackPressed
import com.evrinex.bee.utils.UserRole
import com.evrinex.bee.utils.paper.PaperIO
import io.paperdb.Paper
import quaririx.com.masterovik.utils.observe
import quaririx.com.urger.ApplicationLanguageHelper

class ProfileSettingsFragment : BaseFragment<ProfileSettingsPresenter>(),
    DialogDataAdapter.RecyclerViewItemClickListener, OnBackPressed {

    /**
     * First DialogDataAdapter argument for the role dialog; the language dialog passes language
     * instead.
     */
    private var meaning = "meaning"
    private var customDialog: DialogCustomListView? = null
    /**
     * 0 until clickOnItemLanguage sets it to 1, and nothing here resets it. Save only touches the
     * locale when it is 1.
     */
    var languageChanged: Int = 0
    private lateinit var btnFragmentProfileSettingsProfileSave: Button
    private lateinit var btnFragmentProfileSettingsProfileMeaning: Button
    private lateinit var imgbtnFragmentProfileSettingsProfileBack: ImageButton
    /**
     * Built once, when the fragment is constructed. The index order must match imagesItems.
     * clickOnItem compares the picked text against these same localized strings, so both must come
     * from the same resources. The !! throws if getLocalizedResources returns null.
     */
    private var textItems: Array<String> = Array(3) {
        when (it) {
            0 -> ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
                .getString(
                    R.string.beekeeper
                )
            1 -> ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
                .getString(
                    R.string.farmer
                )
            else -> ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
                .getString(
                    R.string.beekeeper_farmer
                )
        }
    }

    /**
     * Parallel to textItems: index 0 is beekeeper, 1 is farmer, 2 is both.
     */
    private var imagesItems: IntArray = intArrayOf(
        R.drawable.beekeeper,
        R.drawable.agrarian,
        R.drawable.beekeeper_agrarian
    )
    var etNameSettingProfile: TextInputEditText? = null
    var etEmailSettingProfile: TextInputEditText? = null
    var etPhoneSettingProfile: TextInputEditText? = null
    /**
     * A locale code ("ua-UA", "ru-RU" or "en-US") set by clickOnItemLanguage. It stays "" if the
     * picked text matched none of them, and then Save stores "" but sends no request.
     */
    internal var local = ""
    /**
     * Both flags are true only after a role is picked on this screen. While both are false, Save
     * sends just the bio.
     */
    internal var isBeekeeper = false
    internal var isFarmer = false
    private var language = "language"
    private var languages = ""
    /**
     * Parallel to imagesFlags: index 0 is Ukrainian, 1 is Russian, 2 is English.
     */
    private var itemsLanguage: Array<String> = Array(3) {
        when (it) {
            0 -> ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
                .getString(
                    R.string.ukraine
                )
            1 -> ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
                .getString(
                    R.string.russian
                )
            else -> ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
                .getString(
                    R.string.english
                )
        }
    }
    private var imagesFlags: IntArray = intArrayOf(
        R.drawable.ukraine,
        R.drawable.russia,
        R.drawable.great_britain
    )

    override fun layout(): Int {
        return R.layout.fragment_profile_settings_profile
    }

    @SuppressLint("SetTextI18n")
    override fun initialization(view: View, isFirstInit: Boolean) {
        // The presenter is created on each initialization, before the observers below attach to
        // its streams.
        presenter = ProfileSettingsPresenter(baseContext)
        etNameSettingProfile = view.findViewById(R.id.etNameSettingProfile)
        etEmailSettingProfile = view.findViewById(R.id.etEmailSettingProfile)
        etPhoneSettingProfile = view.findViewById(R.id.etPhoneSettingProfile)
        imgbtnFragmentProfileSettingsProfileBack =
            view.findViewById(R.id.imgbtn_fragment_profile_settings_profile_back)
        btnFragmentProfileSettingsProfileMeaning = view.findViewById(R.id.btn_profile_meaning)
        btnFragmentProfileSettingsProfileSave =
            view.findViewById(R.id.btn_fragment_profile_settings_profile_save)
        btnFragmentProfileSettingsProfileMeaning.setOnClickListener {
            val ti: TextView? = requireView().findViewById(R.id.tv_dialogcustom)
            ti?.setText(R.string.choose_meaning)
            showItems()
        }

        // The cached fields are filled in only when a profile has been stored under
        // "user_profile". The phone is shown with a leading "+".
        if (Paper.book().exist("user_profile")) {
            Log.d("myLogs", "${PaperIO.profile.profile}")
            etNameSettingProfile?.setText("${PaperIO.profile.username}")
            etEmailSettingProfile?.setText("${PaperIO.profile.email}")
            etPhoneSettingProfile?.setText("+${PaperIO.profile.phone}")
            // The string template turns a null bio, or a null profile, into "null". Comparing with
            // "null" skips both cases, and it also skips a bio whose text is literally "null".
            if ("${PaperIO.profile.profile?.bio}" != "null") {
                requireView().findViewById<TextInputEditText>(R.id.tvAboutSelf)
                    .setText("${PaperIO.profile.profile?.bio}")
            }
        }
        if (Paper.book().exist("user_role")) {
            // Sets the role button's text; other UserRole values leave the layout's default text.
            when (PaperIO.userRole) {
                UserRole.BEEKEEPER -> btnFragmentProfileSettingsProfileMeaning.setText(R.string.beekeeper)
                UserRole.FARMER -> btnFragmentProfileSettingsProfileMeaning.setText(R.string.farmer)
                UserRole.BEEKEEPER_FARMER -> btnFragmentProfileSettingsProfileMeaning.setText(R.string.beekeeper_farmer)
                else -> {
                }
            }
            // The !! throws if profileSettings is null. An unmatched locale leaves languages at
            // its previous value (initially ""), so the language button is blanked.
            when ("${PaperIO.profile.profileSettings!!.locale}") {
                "en-US" -> {
                    languages = baseActivity.getString(R.string.english)
                }
                "ru-RU" -> {
                    languages = baseActivity.getString(R.string.russian)
                }
                "ua-UA" -> {
                    languages = baseActivity.getString(R.string.ukraine)
                }
            }
            requireView().findViewById<Button>(R.id.btn_language).text = languages
        }


        // Leaves the screen the same way onBackPressed does: it swaps in a new ProfileFragment and
        // shows the drawer toolbar again.
        imgbtnFragmentProfileSettingsProfileBack.setOnClickListener {
            fragmentManager?.beginTransaction()?.replace(R.id.frame_container, ProfileFragment())
                ?.commit()
            (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility =
                View.VISIBLE
        }
        btnFragmentProfileSettingsProfileSave.setOnClickListener {
            if (languageChanged == 1) {
                // Writes "language_app" before the server call, so the stored language changes
                // even if the request fails.
                Paper.book().write("language_app", local)
                if (local != "") {
                    val localeApp = ChangeLocale(local)
                    presenter.changeLocale(PaperIO.token, localeApp)
                    onSnackSuccess(
                        requireView().findViewById<Button>(R.id.btn_fragment_profile_settings_profile_save),
                        ApplicationLanguageHelper.getLocalizedResources(
                            GrantExpertApp.appContexts

                        )!!.getString(R.string.reload)
                    )
                }
            }
            // Strips ".0" from the numeric id, turning 42.0 into "42".
            val id = "${PaperIO.profile.id}".replace(".0", "")
            val aboutSelf =
                requireView().findViewById<TextInputEditText>(R.id.tvAboutSelf).text.toString()
            val changeRequest = ChangeAboutSelfRequest(aboutSelf)
            // The role change takes precedence. The changeRole observer then sends the bio only if
            // it differs from the cached one.
            if (isBeekeeper || isFarmer) {
                presenter.changeRole(PaperIO.token, isBeekeeper, isFarmer)
            } else {
                presenter.changeAboutSelf(id, PaperIO.token, changeRequest)
            }
        }

        with(presenter) {
            observe(
                locales,
                this@ProfileSettingsFragment,
                LocaleChangedObserver(this@ProfileSettingsFragment, view)
            )
            // On a ProfileModel success, the profile is reloaded, which feeds the profile stream
            // below. A String is an error message and is shown in a snackbar.
            observe(about, this@ProfileSettingsFragment) {
                if (it is ProfileModel) {
                    presenter.getProfileData("${PaperIO.profile.id}".replace(".0", ""), PaperIO.token)
                }
                if (it is String) {
                    onSnackError(view, it)
                }
            }
            observe(profile, this@ProfileSettingsFragment) {
                // Replaces the cached profile with the fresh one, then navigates back. This is the
                // end of the bio-change chain.
                if (it is NewAccountResponse) {
                    PaperIO.profile = it
                    fragmentManager?.beginTransaction()?.replace(R.id.frame_container, ProfileFragment())
                        ?.commit()
                    (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility =
                        View.VISIBLE
                }
                if (it is String) {
                    onSnackError(view, it)
                }
            }
            observe(changeRole, this@ProfileSettingsFragment) {
                if (it is NewAccountResponse) {
                    // The role is stored from the flags, even though clickOnItem already wrote it.
                    // If both flags are false, the role is left unchanged.
                    if (isBeekeeper && !isFarmer) {
                        PaperIO.userRole = UserRole.BEEKEEPER
                    } else {
                        if (!isBeekeeper && isFarmer) {
                            PaperIO.userRole = UserRole.FARMER
                        } else if (isBeekeeper && isFarmer) {
                            PaperIO.userRole = UserRole.BEEKEEPER_FARMER
                        }
                    }
                    // If the bio is unchanged, the screen navigates back at once. Otherwise it
                    // sends the bio, and that chain (about, then profile) does the navigation. A
                    // null cached bio never equals the text, so the bio is always sent in that
                    // case.
                    if (requireView().findViewById<TextInputEditText>(R.id.tvAboutSelf).text.toString() == PaperIO.profile.profile?.bio) {
                        fragmentManager?.beginTransaction()
                            ?.replace(R.id.frame_container, ProfileFragment())
                            ?.commit()
                        (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility =
                            View.VISIBLE
                    } else {
                        val id = "${PaperIO.profile.id}".replace(".0", "")
                        val aboutSelf = requireView().findViewById<TextInputEditText>(R.id.tvAboutSelf).text.toString()
                        val changeRequest = ChangeAboutSelfRequest(aboutSelf)
                        presenter.changeAboutSelf(id, PaperIO.token, changeRequest)
                    }
                }
                if (it is String) {
                    onSnackError(view, it)
                }
            }
        }


        requireView().findViewById<Button>(R.id.btn_language).setOnClickListener {
            showItemsLanguage()
        }
    }

    @SuppressLint("RtlHardcoded")
    private fun showItemsLanguage() {
        // A new adapter and dialog are built on each open. The customDialog reference is
        // overwritten so that the click callbacks can dismiss the current dialog.
        val adapter = DialogDataAdapter(
            language,
            itemsLanguage,
            imagesFlags,
            this
        )
        customDialog = activity?.let {
                DialogCustomListView(it, adapter)
            }
        customDialog?.show()
        val window: Window? = customDialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The dialog window gets a transparent background and fills the screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The language dialog closes when the user taps outside it; the role dialog below does
        // not.
        customDialog?.setCanceledOnTouchOutside(true)
    }

    @SuppressLint("RtlHardcoded")
    private fun showItems() {
        val adapter = DialogDataAdapter(meaning, textItems, imagesItems, this)
        customDialog = activity?.let {
                DialogCustomListView(it, adapter)
            }
        customDialog?.show()
        val window: Window? = customDialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Because outside taps are ignored, the role dialog closes only through clickOnItem's
        // dismiss, or through whatever DialogCustomListView itself offers.
        customDialog?.setCanceledOnTouchOutside(false)
    }


    /**
     * data is the displayed text, matched against the localized role names. The match writes
     * PaperIO.userRole at once, before the server confirms. Unmatched text still updates the
     * button but leaves the flags and the role as they were.
     */
    override fun clickOnItem(data: String, selectedItem: Int) {
        btnFragmentProfileSettingsProfileMeaning.text = data
        if (data == ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
                .getString(R.string.beekeeper)
        ) {
            PaperIO.userRole = UserRole.BEEKEEPER
            isBeekeeper = true
            isFarmer = false
        } else if (data == ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
                .getString(R.string.farmer)
        ) {
            PaperIO.userRole = UserRole.FARMER
            isBeekeeper = false
            isFarmer = true
        } else if (data == ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
                .getString(R.string.beekeeper_farmer)
        ) {
            PaperIO.userRole = UserRole.BEEKEEPER_FARMER
            isBeekeeper = true
            isFarmer = true
        }
        customDialog?.dismiss()
    }

    /**
     * Maps the displayed language name to a locale code. languageChanged is set even when nothing
     * matches, and then local keeps its previous value.
     */
    override fun clickOnItemLanguage(data: String) {
        requireView().findViewById<Button>(R.id.btn_language).text = data
        if (data == ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
                .getString(R.string.ukraine)
        ) {
            local = "ua-UA"
        } else if (data == ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
                .getString(R.string.russian)
        ) {
            local = "ru-RU"
        } else if (data == ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
                .getString(R.string.english)
        ) {
            local = "en-US"
        }
        customDialog?.dismiss()
        languageChanged = 1
    }

    /**
     * The system back button leaves the screen by the same route as the toolbar back button.
     */
    override fun onBackPressed() {
        fragmentManager?.beginTransaction()?.replace(R.id.frame_container, ProfileFragment())
            ?.commit()
        (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility =
            View.VISIBLE
    }
}
