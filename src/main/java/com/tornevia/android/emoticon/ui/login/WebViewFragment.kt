/*
 * A screen whose whole view is a WebView, which loads the page named by the url argument with
 * JavaScript on.
 */
package com.tornevia.android.emoticon.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * Shows the page at the "url" argument (RegisterFragmentDirections.actionToWebViewFragment).
 */
class WebViewFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val webView = WebView(requireContext())
        // A WebViewClient keeps link clicks inside this WebView instead of handing them to a
        // browser app.
        webView.webViewClient = WebViewClient()
        // JavaScript is off by default in a WebView; here it is turned on so pages can run their
        // scripts.
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(requireArguments().getString("url") ?: "")
        return webView
    }
}
