/*
 * Reads the session password from the launch intent. On Save it requires a name and encrypts the
 * login, pass, tel and extra text with CryptManager under that password. It stores the password's
 * secret field beside them and inserts the row through the provider at SafeEntity.CONTENT_URI. It
 * may then spend one free trial entry before it finishes. launch packs the password under
 * KEY_PASS, which onCreate reads back.
 */
package com.valvira.crypted.ui.activities

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import com.valvira.constentstuff.ConsentFunctionsKotlin
import com.valvira.crypted.R
import com.valvira.crypted.crypt.CryptManager
import com.valvira.crypted.databinding.ContentInputBinding
import com.valvira.crypted.db.SafeEntity
import com.valvira.crypted.preferences.Prefs

/**
 * Adds an entry: the name plain, the other fields encrypted under the session password.
 */
class AddActivity : BaseActivity() {

    private lateinit var input: ContentInputBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // This runs after BaseActivity.onCreate has called setLayout, so input is already bound. A
        // launch without the extra leaves the password null.
        sessionPassword = intent.getStringExtra(KEY_PASS)
    }

    override fun setLayout() {
        setContentView(R.layout.activity_add)
        // Binds only the included form, found by its container id, not the whole layout.
        input = ContentInputBinding.bind(findViewById(R.id.contentinput))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> {
                save()
                return true
            }
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun save() {
        // Only the name is trimmed and required, so a name of spaces counts as empty. The other
        // four fields are encrypted exactly as typed, blanks included.
        val name = input.inputNameEt.text.toString().trim()
        if (name.isEmpty()) {
            input.inputNameTil.error = getString(R.string.add_name_required)
            return
        }
        val pass = sessionPassword
        val values = ContentValues()
        values.put(SafeEntity.COLUMN_NAME, name)
        values.put(SafeEntity.COLUMN_LOGIN, CryptManager.encrypt(input.inputLoginEt.text.toString(), pass))
        values.put(SafeEntity.COLUMN_PASS, CryptManager.encrypt(input.inputPassEt.text.toString(), pass))
        values.put(SafeEntity.COLUMN_TEL, CryptManager.encrypt(input.inputTelEt.text.toString(), pass))
        values.put(SafeEntity.COLUMN_EXTRA, CryptManager.encrypt(input.inputExtraEt.text.toString(), pass))
        // Stores the secret field of the password the row was encrypted under, so the row belongs
        // to that password's safe.
        values.put(SafeEntity.COLUMN_SECRET_FIELD, CryptManager.getSecretField(pass))
        contentResolver.insert(SafeEntity.CONTENT_URI, values)

        // Unpaid and without ads, each entry uses one of the free entries
        val prefs = Prefs(this)
        // The count is read and then written back one lower, so a stored 5 becomes 4 and a stored
        // 0 becomes -1.
        if (!prefs.isPurchased && !ConsentFunctionsKotlin(this).AdsAreServing()) {
            prefs.demoAppCount = prefs.demoAppCount - 1
        }
        finish()
    }

    companion object {
        private const val KEY_PASS = "key_pass"

        @JvmStatic
        fun launch(activity: Activity, pass: String?) {
            val intent = Intent(activity, AddActivity::class.java)
            intent.putExtra(KEY_PASS, pass)
            activity.startActivity(intent)
        }
    }
}
