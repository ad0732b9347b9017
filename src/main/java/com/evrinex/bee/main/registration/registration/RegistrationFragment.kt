/*
 * Shows the entry screen of registration and passes navigation to the hosting
 * RegistrationActivity. One button opens the login screen and another opens the new-account
 * screen. The presenter it creates carries no logic of its own.
 */
package com.evrinex.bee.main.registration.registration

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.evrinex.bee.R
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.main.registration.RegistrationActivity

class RegistrationFragment : BaseFragment<RegistrationPresenter>() {

    override fun layout(): Int = R.layout.fragment_registration
    val TAG = "registration_fragment"

    override fun initialization(v: View, isFirstInit: Boolean) {
        presenter = RegistrationPresenter(baseContext)

        val btnNext = v.findViewById<Button>(R.id.btn_enter)
        val btnSignIn = v.findViewById<Button>(R.id.btn_registration)
        val btnSignInWithout = v.findViewById<TextView>(R.id.tv_enter_without_registration)

        // The cast assumes the fragment is hosted by RegistrationActivity. Any other host throws
        // ClassCastException when the button is clicked.
        btnNext.setOnClickListener {
            (activity as RegistrationActivity).showLoginFragment()
        }

        btnSignIn.setOnClickListener {
            (activity as RegistrationActivity).showNewAccountFragment()

        }
    }
}
