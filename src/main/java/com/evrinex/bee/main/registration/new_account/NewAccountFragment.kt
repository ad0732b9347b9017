/*
 * Turns the registration form into stored state instead of sending a request. On the next button
 * it saves the phone and a NewAccountRequest to Paper's default book and the name and password to
 * PaperIO, then has the hosting RegistrationActivity show the SMS code screen.
 */
package com.evrinex.bee.main.registration.new_account

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.evrinex.bee.R
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.main.registration.RegistrationActivity
import com.evrinex.bee.main.registration.registration.RegistrationPresenter
import com.evrinex.bee.net.registration.NewAccountRequest
import com.evrinex.bee.utils.paper.PaperIO
import io.paperdb.Paper

class NewAccountFragment : BaseFragment<RegistrationPresenter>() {

    val TAG = "new_account_fragment"

    override fun layout(): Int = R.layout.fragment_new_account

    override fun initialization(view: View, isFirstInit: Boolean) {
        presenter = RegistrationPresenter(baseContext)

        // The cast at the end of this handler throws if the host activity is not a
        // RegistrationActivity.
        view.findViewById<Button>(R.id.btn_new_account_next).setOnClickListener {
            // Fields are trimmed but not checked, so an empty field is stored as an empty string.
            // Trimming comes before the prefix removal, so a phone typed as " +7900 " is stored as
            // "7900".
            val name = view.findViewById<EditText>(R.id.et_new_account_name).text.toString().trim()
            // phones are kept without the leading "+" (the screens add it when they show one)
            val phone = view.findViewById<EditText>(R.id.et_new_account_phone).text.toString().trim().removePrefix("+")
            val email = view.findViewById<EditText>(R.id.et_new_account_email).text.toString().trim()
            val password = view.findViewById<EditText>(R.id.et_new_account_password).text.toString().trim()

            // SMSCodeFragment verifies the phone, then sends this request and logs in with the name and password
            Paper.book().write("phone", phone)
            // A language never saved under "language_app" falls back to "ru-RU".
            Paper.book().write(
                "newAccountRequest",
                NewAccountRequest(name, phone, baseActivity.packageName,
                    Paper.book().read<String>("language_app") ?: "ru-RU", password, email)
            )
            PaperIO.name = name
            PaperIO.password = password
            (activity as RegistrationActivity).showSmsCodeFragment()
        }
    }
}
