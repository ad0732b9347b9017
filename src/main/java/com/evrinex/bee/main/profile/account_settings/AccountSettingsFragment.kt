/*
 * Shows the account's username, email and phone, read from PaperIO.profile when the view is built.
 * The on-screen back arrow and the system back both put a new ProfileFragment into frame_container
 * and make the main drawer toolbar visible. The edit button puts ChangeSettingsAccountFragment
 * into that container instead.
 */
package com.evrinex.bee.main.profile.account_settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.evrinex.bee.R
import com.evrinex.bee.main.profile.ProfileFragment
import com.evrinex.bee.main.profile.change_settings_account.ChangeSettingsAccountFragment
import com.evrinex.bee.utils.OnBackPressed
import com.evrinex.bee.utils.paper.PaperIO

class AccountSettingsFragment : Fragment(), OnBackPressed {

    /**
     * These stay null until onCreateView looks them up, which is why every use goes through a safe
     * call.
     */
    private var tvNameAccountSettings : TextView? = null
    private var tvEmailAccountSettings : TextView? = null
    private var tvPhoneAccountSettings : TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_profile_settings_account, container, false)

        tvNameAccountSettings = view.findViewById(R.id.tvNameAccountSettings)
        tvEmailAccountSettings = view.findViewById(R.id.tvEmailAccountSettings)
        tvPhoneAccountSettings = view.findViewById(R.id.tvPhoneAccountSettings)

        // Values are read only here, so a profile change shows up only after the view is created
        // again.
        tvNameAccountSettings?.text = PaperIO.profile.username.toString()
        tvEmailAccountSettings?.text = PaperIO.profile.email.toString()
        // A plus sign goes before whatever text the phone value gives, e.g. 15550100 is shown as
        // +15550100.
        tvPhoneAccountSettings?.text = "+" + PaperIO.profile.phone.toString()

        val imgbtnFragmentProfileSettingsAccountBack = view.findViewById<ImageButton>(R.id.imgbtn_fragment_profile_settings_account_back)
        val btnProfileSettingsAccountEdit = view.findViewById<Button>(R.id.btn_profile_settings_account_edit)

        imgbtnFragmentProfileSettingsAccountBack?.setOnClickListener {
            // The screen is swapped by replace with a new ProfileFragment, not by popping the back
            // stack; commit only schedules the swap, so the toolbar line below runs first.
            fragmentManager?.beginTransaction()?.replace(R.id.frame_container, ProfileFragment())?.commit()
            val toolbar =  (this.activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)
            toolbar?.visibility = View.VISIBLE
        }

        btnProfileSettingsAccountEdit?.setOnClickListener {
            fragmentManager?.beginTransaction()?.replace(R.id.frame_container, ChangeSettingsAccountFragment())?.commit()
        }

        return view
    }

    override fun onBackPressed() {
        // These are the same steps as the back arrow, so both ways out end in the same state.
        fragmentManager?.beginTransaction()?.replace(R.id.frame_container, ProfileFragment())?.commit()
        val toolbar =  (this.activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)
        toolbar?.visibility = View.VISIBLE
    }


}
