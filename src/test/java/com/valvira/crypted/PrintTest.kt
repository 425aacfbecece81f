/*
 * Checks that PrintHtml.printasHtml builds an HTML page with the title escaped and bold and the
 * text's line breaks turned into <br>, turns on file access, and hands a print job to the
 * PrintManager only after the page has loaded. Two Robolectric shadows stand in for WebView and
 * PrintManager. Their companion objects keep the last page, the file-access setting and the job
 * names, and the test reads these back. The test clears the job list, starts printing, checks that
 * no job exists yet, then runs the main looper so the deferred print call can happen.
 */
package com.valvira.crypted

import android.app.Activity
import android.os.Looper
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.webkit.WebView
import com.valvira.crypted.printing.PrintHtml
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PrintTest.LoadingWebView::class, PrintTest.RecordingPrintManager::class])
class PrintTest {

    /** Robolectric's WebView never finishes a page by itself: this one finishes each load. */
    @Implements(WebView::class)
    class LoadingWebView : ShadowWebView() {
        /**
         * Stores the page and the WebView's file-access setting first, then reports a successful
         * load to the page's client callbacks, then delegates to the base shadow so its own load
         * bookkeeping still happens.
         */
        @Implementation
        override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
            page = data
            fileAccess = settings.allowFileAccess
            performSuccessfulPageLoadClientCallbacks()
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        }

        /**
         * Static state shared by every WebView in the test run; each load overwrites both values.
         */
        companion object {
            var page: String? = null
            var fileAccess = false
        }
    }

    /** Robolectric has no print service: this records the jobs handed to the PrintManager. */
    @Implements(PrintManager::class)
    class RecordingPrintManager {
        /**
         * Keeps only the job name and returns null because no real print job exists.
         */
        @Implementation
        fun print(printJobName: String, documentAdapter: PrintDocumentAdapter?, attributes: PrintAttributes?): PrintJob? {
            jobs.add(printJobName)
            return null
        }

        /**
         * Static list that survives between tests, so each test clears it before use.
         */
        companion object {
            val jobs = mutableListOf<String>()
        }
    }

    @Test
    fun printAsHtmlHandsAJobToThePrintManagerOnceThePageHasLoaded() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        RecordingPrintManager.jobs.clear()
        PrintHtml.printasHtml(activity, "Bank <1>", "login\npass", null)
        // The load callbacks have already fired here, but no job exists until the main looper
        // runs, so printing waits for queued work.
        assertTrue(RecordingPrintManager.jobs.isEmpty())
        assertTrue(LoadingWebView.fileAccess)
        // "Bank <1>" must appear bold with < and > escaped as &lt; and &gt;, and "login\npass"
        // must have its newline turned into <br>.
        assertTrue(LoadingWebView.page!!.contains("<b>Bank &lt;1&gt;</b>"))
        assertTrue(LoadingWebView.page!!.contains("login<br>pass"))

        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one job is expected, named after the app_name string.
        assertEquals(listOf(activity.getString(R.string.app_name)), RecordingPrintManager.jobs)
    }
}
