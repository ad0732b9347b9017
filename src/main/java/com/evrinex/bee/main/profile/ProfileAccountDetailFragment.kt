/*
 * Shows the account balance and SMS counts from the payment info the ProfilePresenter loads, and
 * shows a String from payInfo as an error snackbar. The observer is registered before getInfoPay
 * is called so that the reply is caught, and back returns to the payments screen.
 */
package com.evrinex.bee.main.profile

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.evrinex.bee.R
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.main.profile.profile_payments.ProfilePaymentsFragment
import com.evrinex.bee.net.response.pay_info.PayInfoResponse
import com.evrinex.bee.utils.OnBackPressed
import quaririx.com.masterovik.utils.observe

class ProfileAccountDetailFragment : BaseFragment<ProfilePresenter>(), OnBackPressed {

    override fun layout(): Int = R.layout.fragment_profile_account_detail

    override fun initialization(view: View, isFirstInit: Boolean) {
        presenter = ProfilePresenter(baseContext)

        view.findViewById<ImageButton>(R.id.imgbtn_fragment_profile_account_detail_back).setOnClickListener {
            onBackPressed()
        }
        observe(presenter.payInfo, this) {
            when (it) {
                is PayInfoResponse -> {
                    view.findViewById<TextView>(R.id.tv_account_detail_balance).text =
                        getString(R.string.hryvnya, it.amount ?: "0")
                    view.findViewById<TextView>(R.id.tv_account_detail_sms_sent).text = "${it.numberOfSentSms ?: 0}"
                    view.findViewById<TextView>(R.id.tv_account_detail_sms_limit).text = "${it.limit ?: 0}"
                }
                is String -> onSnackError(view, it)
            }
        }
        presenter.getInfoPay()
    }

    override fun onBackPressed() {
        // Back replaces the container with a new payments screen rather than popping a back stack
        // entry.
        fragmentManager?.beginTransaction()?.replace(R.id.frame_container, ProfilePaymentsFragment())?.commit()
    }
}
