/*
 * Posts one Runnable to the main looper that scrambles the saved text through Randomizer and posts
 * itself again every DELAY_MS. originalText doubles as the running flag: start saves the text and
 * does nothing while already running, and stop removes the pending tick and writes the saved text
 * back.
 */
package id.co.torlazo.randomnumberanimationlibrary

import android.os.Handler
import android.os.Looper
import android.widget.TextView
import id.co.torlazo.randomnumberanimationlibrary.internal.Randomizer

/**
 * While running, shows the TextView's text with its digits scrambled anew every few milliseconds;
 * stop() puts the text back.
 */
class RandomNumberAnimation(private val textView: TextView) {

    private val randomizer = Randomizer()
    private val handler = Handler(Looper.getMainLooper())
    private var originalText: CharSequence? = null

    private val tick = object : Runnable {
        override fun run() {
            // Once stop has cleared originalText, the return leaves before reposting, which ends
            // the loop.
            textView.text = randomizer.randomize(originalText ?: return)
            handler.postDelayed(this, DELAY_MS)
        }
    }

    fun start() {
        // Without this guard, a second start would save the scrambled text as the original.
        if (originalText != null) return
        originalText = textView.text
        handler.post(tick)
    }

    fun stop() {
        handler.removeCallbacks(tick)
        originalText?.let { textView.text = it }
        originalText = null
    }

    private companion object {
        const val DELAY_MS = 50L
    }
}
