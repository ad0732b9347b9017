/*
 * Shows the stored profile's name, phone, email and role, and navigates to the account settings,
 * profile settings and payments screens. Opening a screen replaces frame_container and hides the
 * activity's toolbar, which this screen shows again when it starts. The payments entry first asks
 * the presenter for payment info; only a PayInfoResponse on payInfo opens that screen, while a
 * String is shown as an error.
 */
package com.evrinex.bee.main.profile

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.evrinex.bee.R
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.main.profile.account_settings.AccountSettingsFragment
import com.evrinex.bee.main.profile.profile_payments.ProfilePaymentsFragment
import com.evrinex.bee.main.profile.profile_settings.ProfileSettingsFragment
import com.evrinex.bee.net.response.pay_info.PayInfoResponse
import com.evrinex.bee.utils.UserRole
import com.evrinex.bee.utils.paper.PaperIO
import quaririx.com.masterovik.utils.observe

class ProfileFragment : BaseFragment<ProfilePresenter>() {

    override fun layout(): Int = R.layout.fragment_profile

    override fun initialization(view: View, isFirstInit: Boolean) {
        presenter = ProfilePresenter(baseContext)
        setToolbarVisibility(View.VISIBLE)

        view.findViewById<TextView>(R.id.tv_profile_name).text = "${PaperIO.profile.username}"
        // The phone is shown with a leading '+' added to the stored number.
        view.findViewById<TextView>(R.id.tv_profile_phone).text = "+${PaperIO.profile.phone}"
        view.findViewById<TextView>(R.id.tv_profile_email).text = "${PaperIO.profile.email}"
        val tvRole = view.findViewById<TextView>(R.id.tv_profile_role)
        // Any other role leaves the layout's own text in place.
        when (PaperIO.userRole) {
            UserRole.BEEKEEPER -> tvRole.setText(R.string.beekeeper)
            UserRole.FARMER -> tvRole.setText(R.string.farmer)
            UserRole.BEEKEEPER_FARMER -> tvRole.setText(R.string.beekeeper_farmer)
            else -> {
            }
        }

        view.findViewById<TextView>(R.id.tv_profile_account_settings).setOnClickListener {
            showScreen(AccountSettingsFragment())
        }
        view.findViewById<TextView>(R.id.tv_profile_settings).setOnClickListener {
            showScreen(ProfileSettingsFragment())
        }
        // The payments screen shows the balance and SMS count, so the payment info is loaded first
        view.findViewById<TextView>(R.id.tv_profile_payments).setOnClickListener {
            presenter.getInfoPay()
        }
        // Every PayInfoResponse the presenter emits opens the payments screen.
        observe(presenter.payInfo, this) {
            when (it) {
                is PayInfoResponse -> showScreen(ProfilePaymentsFragment())
                is String -> onSnackError(view, it)
            }
        }
    }

    private fun showScreen(fragment: Fragment) {
        fragmentManager?.beginTransaction()?.replace(R.id.frame_container, fragment)?.commit()
        setToolbarVisibility(View.GONE)
    }

    /**
     * Looks the toolbar up in the activity; the ?. call does nothing when the layout lacks it, but
     * the cast requires an AppCompatActivity host.
     */
    private fun setToolbarVisibility(visibility: Int) {
        (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility = visibility
    }
}
