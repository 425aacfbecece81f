package com.valvira.crypted.printing

import android.content.Context
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valvira.crypted.R

object PrintTools {

    // Held until the page has loaded and its job is handed over, so the WebView isn't collected.
    private var mWebView: WebView? = null

    /**
     * Loads the page into a WebView that may read files (file:// images) and prints it once loaded.
     */
    fun doWebViewPrintFileAccess(html: String, mContext: Context) {
        val webView = WebView(mContext)
        webView.settings.allowFileAccess = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                val printManager = mContext.getSystemService(Context.PRINT_SERVICE) as PrintManager
                val jobName = mContext.getString(R.string.app_name)
                printManager.print(
                    jobName,
                    view.createPrintDocumentAdapter(jobName),
                    PrintAttributes.Builder().build()
                )
                mWebView = null
            }
        }
        webView.loadDataWithBaseURL("file:///", html, "text/html", "UTF-8", null)
        mWebView = webView
    }
}
