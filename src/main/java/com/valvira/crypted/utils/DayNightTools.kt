/*
 * Reports whether the system's night (dark) mode is on by masking the configuration's uiMode; only
 * UI_MODE_NIGHT_YES gives true, every other case gives false, never null.
 */
package com.valvira.crypted.utils

import android.content.Context
import android.content.res.Configuration

class DayNightTools(private val _context: Context) {
    fun NightModeActive(): Boolean? {
        when (_context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> return false
            Configuration.UI_MODE_NIGHT_YES -> return true
            Configuration.UI_MODE_NIGHT_UNDEFINED -> return false
            else -> return false
        }
    }
}
