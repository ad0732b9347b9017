/*
 * Shows an instructions web page inside an AdvancedWebView, with the page language taken from the
 * app's localized resources. onViewCreated registers this fragment as the view's listener, sets up
 * the view, maps the locale to a path code and loads the page. onResume and onPause pass the
 * fragment lifecycle on to the web view. The page callbacks show a progress bar while a page loads
 * and the web view once it finishes. Every step looks the views up again through requireView(), so
 * each one needs the fragment's view to exist.
 */
package com.evrinex.bee.main.instruction

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment

import com.evrinex.bee.R

import im.delight.android.webview.AdvancedWebView
import quaririx.com.urger.ApplicationLanguageHelper

import java.util.Locale

class InstructionFragment : Fragment(), AdvancedWebView.Listener {
    val TAG = "instruction_fragment"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_instcruction, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is registered before loadUrl, so the start and finish callbacks also fire
        // for the first page.
        requireView().findViewById<AdvancedWebView>(R.id.mWebView)
            .setListener(activity, this);

        requireView().findViewById<AdvancedWebView>(R.id.mWebView).settings.setSupportMultipleWindows(true)
        requireView().findViewById<AdvancedWebView>(R.id.mWebView).settings.javaScriptEnabled = true
        requireView().findViewById<AdvancedWebView>(R.id.mWebView).setDesktopMode(false)
        requireView().findViewById<AdvancedWebView>(R.id.mWebView).settings.javaScriptCanOpenWindowsAutomatically = true

        var lang:String
        // API 24 and up reads the first entry of the locales list, while older versions read the
        // single locale field, and missing resources throw. Locale equality compares language,
        // country and variant, so a uk-UA locale does not equal Locale("uk") and falls through to
        // "ru".
        lang = when(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            ApplicationLanguageHelper.getLocalizedResources(requireContext())?.configuration?.locales?.get(0)
        ?: throw NullPointerException()
            else ApplicationLanguageHelper.getLocalizedResources(requireContext())?.configuration?.locale
            ?: throw NullPointerException())
        {
            // Ukrainian maps to the path segment "ua" rather than its language code.
            Locale("uk") -> "ua"
            Locale("ru") -> "ru"
            Locale("en") -> "en"
            else -> "ru"
        }


        requireView().findViewById<AdvancedWebView>(R.id.mWebView).loadUrl("https://apiary.example/$lang/leaf/instructions")
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<AdvancedWebView>(R.id.mWebView).onResume()
    }

    override fun onPause() {
        // The web view is paused before super.onPause, the reverse of onResume, where it resumes
        // after super.
        requireView().findViewById<AdvancedWebView>(R.id.mWebView).onPause()
        super.onPause()
    }

    override fun onPageStarted(url: String?, favicon: Bitmap?) {
        val bar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        // The web view stays hidden until onPageFinished, so a half-loaded page is never shown.
        bar.visibility = View.VISIBLE
        val webView = requireView().findViewById<AdvancedWebView>(R.id.mWebView)
        webView.visibility = View.GONE
    }

    override fun onPageFinished(url: String?) {
        val bar = requireView().findViewById<ProgressBar>(R.id.progressBar)
        bar.visibility = View.GONE
        val webView = requireView().findViewById<AdvancedWebView>(R.id.mWebView)
        webView.visibility = View.VISIBLE
    }

    override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {

    }

    override fun onDownloadRequested(
        url: String?, suggestedFilename: String?, mimeType: String?,
        contentLength: Long, contentDisposition: String?, userAgent: String?
    ) {
    }

    override fun onExternalPageRequest(url: String?) {

    }
}
