package com.valvira.crypted

import android.os.Looper
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Plays the host's part that Robolectric leaves out, and waits for background work. */
object TestSupport {
    /** Android creates every declared provider at start; Picasso.get() needs its own. */
    fun startHost() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    /** Runs the main looper until [done] holds: AsyncTask work runs on a real thread. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(10)
        }
    }
}
