/*
 * Shows a feedback form and, on send, checks that the theme, message and name fields have text,
 * then builds an email intent and opens a chooser for it. All field values are read from the view
 * at click time, so nothing is cached between presses. Request code 100 ties the chooser launch in
 * the click listener to onActivityResult, which then replaces this screen with the map fragment in
 * frame_container.
 */
package com.evrinex.bee.main.feedback

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.evrinex.bee.R
import com.evrinex.bee.main.google_map.GoogleMapsFragment

class FeedbackFragment : Fragment() {
    val TAG = "feedback_fragment"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_feedback, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val btnSend = requireView().findViewById<Button>(R.id.btn_fragment_feedback_send)
        btnSend.setOnClickListener {
            val title = requireView().findViewById<TextInputEditText>(R.id.til_fragment_feedback_theme).text.toString()
            val message = requireView().findViewById<EditText>(R.id.ed_message).text.toString()
            val name = requireView().findViewById<TextInputEditText>(R.id.til_fragment_feedback_name).text.toString().trim()
            // Only the name is trimmed before checking, so a theme or message of spaces alone
            // passes.
            if( title.isEmpty() ||
                message.isEmpty() ||
                name.trim().isEmpty() ){
                // A red snackbar reports the missing input, and the early return stops any intent
                // from being built.
                Snackbar.make(view, activity!!.getString(R.string.fill_all_the_fields), Snackbar.LENGTH_LONG).apply { setActionTextColor(
                    Color.WHITE)
                    this.view.setBackgroundColor(Color.RED)
                    show()
                }
                return@setOnClickListener
            }
            val mEmail = Intent(Intent.ACTION_SEND)
            // The mail message MIME type limits the chooser to apps that declare they handle it.
            mEmail.type = "message/rfc822"
            mEmail.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
            mEmail.putExtra(
                Intent.EXTRA_SUBJECT,
                "Title: ${requireView().findViewById<TextInputEditText>(R.id.til_fragment_feedback_theme).text.toString().trim()}"
            )
            mEmail.putExtra(
                Intent.EXTRA_TEXT,
                "${requireView().findViewById<EditText>(R.id.ed_message).text.toString().trim()}\n\n\n" +
                        "C уважением: ${requireView().findViewById<TextInputEditText>(R.id.til_fragment_feedback_name).text.toString().trim()}")
            // If no app can take the chooser, the exception is swallowed, so no result arrives and
            // the screen stays as it is.
            try {
                startActivityForResult(Intent.createChooser(mEmail, "Send mail..."),100)
            } catch (ex: ActivityNotFoundException) {
            }
        }
    }

    // After the mail chooser returns, go back to the map screen
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code, including a cancel, leads to the map screen, and nothing happens when
        // fragmentManager is null.
        if (requestCode == 100){
            fragmentManager?.beginTransaction()?.replace(R.id.frame_container,
                GoogleMapsFragment()
            )?.commit()
        }
    }
}
