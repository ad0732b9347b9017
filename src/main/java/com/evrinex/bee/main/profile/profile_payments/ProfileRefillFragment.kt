/*
 * Shows the user's payment history in a list and returns to the payments screen on back. On
 * initialization it creates its presenter, wires the back button, attaches an empty adapter and
 * then requests the history. The adapter must exist before the request, because the success
 * callback writes into it. Both the back button and system back replace the container's content
 * with a new ProfilePaymentsFragment.
 */
package com.evrinex.bee.main.profile.profile_payments

import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrinex.bee.R
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.main.profile.adapter.HistoryRecyclerViewAdapter
import com.evrinex.bee.net.response.history.PaymentHistoryItem
import com.evrinex.bee.utils.OnBackPressed

class ProfileRefillFragment : BaseFragment<ProfilePaymentsPresenter>(), OnBackPressed {

    private lateinit var adapterHistory : HistoryRecyclerViewAdapter

    override fun layout() = R.layout.fragment_profile_refill

    override fun initialization(view: View, isFirstInit: Boolean) {
        // The presenter is recreated on every initialization, whatever the value of isFirstInit.
        presenter = ProfilePaymentsPresenter(baseContext)
        val imgbtnBack: ImageButton =
            requireView().findViewById(R.id.imgbtn_fragment_profile_refill_back)

        imgbtnBack.setOnClickListener {
            fragmentManager?.beginTransaction()?.replace(
                R.id.frame_container,
                ProfilePaymentsFragment()
            )?.commit()
        }
        setUpRecyclerView()
        getHistory()
    }

    override fun onBackPressed() {
        fragmentManager?.beginTransaction()?.replace(
            R.id.frame_container,
            ProfilePaymentsFragment()
        )?.commit()
    }

    private fun getHistory() {
        presenter
            .getHistoryPay({
                // The response list is copied into a new ArrayList, and the whole view is
                // refreshed, replacing any earlier rows.
                adapterHistory.historyList = ArrayList(it.paymentHistory!!)
                adapterHistory.notifyDataSetChanged()
            }) { showShortToast(it) }
    }

    private fun setUpRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(activity)

        val recyclerView: RecyclerView =
            requireView().findViewById(R.id.sectioned_recycler_view)
        recyclerView.layoutManager = linearLayoutManager

        val list = ArrayList<PaymentHistoryItem>()
        adapterHistory = HistoryRecyclerViewAdapter(list)

        recyclerView.adapter = adapterHistory
    }

    /**
     * Every menu item falls through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            else -> {

            }
        }
        return super.onOptionsItemSelected(item)
    }

}
