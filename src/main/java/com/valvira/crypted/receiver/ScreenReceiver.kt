/*
 * Logs whether the screen turned on or off each time this receiver gets a broadcast.
 */
package com.valvira.crypted.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class ScreenReceiver : BroadcastReceiver() {
    private var screenOff: Boolean = false
    override fun onReceive(context: Context, intent: Intent) {
        Log.i("[BroadcastReceiver]", "MyReceiver")
        // equals on a null action returns false, so such an intent logs only the first line.
        if (intent.action.equals(Intent.ACTION_SCREEN_ON)) {
            Log.e("[BroadcastReceiver]", "Screen ON")
        } else if (intent.action.equals(Intent.ACTION_SCREEN_OFF)) {
            Log.e("[BroadcastReceiver]", "Screen OFF")
        }
    }
}
