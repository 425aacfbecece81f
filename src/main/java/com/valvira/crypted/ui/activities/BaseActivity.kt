package com.valvira.crypted.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valvira.crypted.R

/**
 * A screen with its own layout (setLayout) whose Toolbar R.id.toolbar is the action bar.
 */
abstract class BaseActivity : AppCompatActivity() {

    // The session password the screen works under
    var sessionPassword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayout()
        setSupportActionBar(findViewById(R.id.toolbar))
    }

    /**
     * Sets the content view; it runs before the subclass's onCreate goes on.
     */
    abstract fun setLayout()
}
