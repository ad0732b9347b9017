/*
 * Hosts the registration screens in one container, starting with RegistrationFragment and letting
 * child fragments swap in the login, reset, new-account and SMS-code screens through the public
 * show methods. Every swap goes through showFragment, which adds a back-stack entry, and
 * onBackPressed pops those entries but hands the last one to the default handling. showProgressBar
 * and dismissProgressBar are meant to be called in pairs, because the first blocks all touches on
 * the window until the second clears that flag.
 */
package com.evrinex.bee.main.registration

import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.evrinex.bee.R
import com.evrinex.bee.core.avtivity.BaseActivity
import com.evrinex.bee.main.registration.login.LoginFragment
import com.evrinex.bee.main.registration.new_account.NewAccountFragment
import com.evrinex.bee.main.registration.registration.RegistrationFragment
import com.evrinex.bee.main.registration.reset.ResetPasswordFragment
import com.evrinex.bee.main.registration.sms_code.SMSCodeFragment
import com.evrinex.bee.utils.AppBarCustom

class RegistrationActivity : BaseActivity() {
    override fun layout(): Int = R.layout.activity_registration

    override fun initialization() {
        AppBarCustom.makeStatusBarTransparent(this)
        // The first screen is placed without a back-stack entry, so the stack counts only screens
        // opened later.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container_registration, RegistrationFragment())
            .commit()
    }

    fun showLoginFragment() {
        // One instance is shown and a second one is created only to read its TAG.
        showFragment(LoginFragment(), LoginFragment().TAG)
    }

    fun showResetFragment() {
        showFragment(ResetPasswordFragment(), ResetPasswordFragment().TAG)
    }

    fun showNewAccountFragment() {
        showFragment(NewAccountFragment(), NewAccountFragment().TAG)
    }

    fun showProgressBar() {
        // FLAG_NOT_TOUCHABLE stops the window from taking any input until dismissProgressBar
        // clears it.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        findViewById<ProgressBar>(R.id.progressBarRegistration).visibility = View.VISIBLE
    }

    fun dismissProgressBar() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        findViewById<ProgressBar>(R.id.progressBarRegistration).visibility = View.INVISIBLE

    }

    fun showSmsCodeFragment() {
        showFragment(SMSCodeFragment(), SMSCodeFragment().TAG)
    }

    private fun showFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container_registration, fragment, tag)
            .addToBackStack(null)
            .commit()
    }

    override fun onBackPressed() {
        // With two entries, 2 - 1 = 1 pops one screen; with one entry, 1 - 1 = 0 falls through to
        // the default back handling.
        if (supportFragmentManager.backStackEntryCount - 1 > 0) {
            supportFragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

}
