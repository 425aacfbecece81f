/*
 * Fills the about_version text with BuildConfig.VERSION_NAME on the layout that setLayout gives
 * BaseActivity. The Up arrow finishes the screen.
 */
package com.valvira.crypted.ui.activities

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import com.valvira.crypted.BuildConfig
import com.valvira.crypted.R

/**
 * The app's name and version.
 */
class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The action bar exists here because BaseActivity.onCreate has already set the layout and
        // installed the Toolbar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<TextView>(R.id.about_version).text =
            getString(R.string.about_version, BuildConfig.VERSION_NAME)
    }

    override fun setLayout() {
        setContentView(R.layout.activity_about)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
