/*
 * Takes the text of the pin field and, if it isn't empty, opens MainActivity with it as the
 * password and then finishes, so Back doesn't come back here. An empty field only shows an error
 * toast. Any non-empty text is accepted, since nothing here compares it with stored data.
 */
package com.valvira.crypted.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.valvira.crypted.R
import es.dmoral.toasty.Toasty

/**
 * The launcher: the password typed here opens the safe of that password.
 */
class PinActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val passwordEt = findViewById<EditText>(R.id.pin_password)
        findViewById<View>(R.id.pin_open).setOnClickListener {
            val password = passwordEt.text.toString()
            if (password.isEmpty()) {
                Toasty.error(this, getString(R.string.password_not_empty), Toast.LENGTH_SHORT).show()
            } else {
                MainActivity.launch(this, password)
                finish()
            }
        }
    }

    override fun setLayout() {
        setContentView(R.layout.activity_pin)
    }

    companion object {
        @JvmStatic
        fun launch(activity: Activity) {
            // Starts the screen without extras, and onCreate reads none.
            activity.startActivity(Intent(activity, PinActivity::class.java))
        }
    }
}
