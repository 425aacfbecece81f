/*
 * Gets an entry id and the session password from its intent and queries that one row through the
 * content provider. The name is shown as stored; login, pass, tel and extra are decrypted with
 * CryptManager under the password. While the app is unpaid and ads are serving, an adaptive banner
 * is built in the content's ad container, and it is paused and resumed along with the activity.
 * launch packs the id and password under the two keys that onCreate reads.
 */
package com.valvira.crypted.ui.activities

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import com.valvira.admobstuff.AdmobAdsAdaptive
import com.valvira.constentstuff.ConsentFunctionsKotlin
import com.valvira.crypted.crypt.CryptManager
import com.valvira.crypted.databinding.ActivityViewBinding
import com.valvira.crypted.db.SafeEntity
import com.valvira.crypted.preferences.Prefs

/**
 * Shows one entry with its fields decrypted under the session password.
 */
class ViewActivity : BaseActivity() {

    private lateinit var binding: ActivityViewBinding
    private var admobAdsAdaptive: AdmobAdsAdaptive? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Must be set before showEntry, because decrypt reads sessionPassword.
        sessionPassword = intent.getStringExtra(KEY_PASS)
        showEntry(intent.getStringExtra(KEY_ID))

        // Banner only while unpaid and ads are serving
        if (!Prefs(this).isPurchased && ConsentFunctionsKotlin(this).AdsAreServing()) {
            // binding already exists here because BaseActivity.onCreate called setLayout before
            // this onCreate went on.
            admobAdsAdaptive = AdmobAdsAdaptive(this, binding.contentview.adViewContainer)
            admobAdsAdaptive?.prepareAdmobBanner()
        }
    }

    override fun setLayout() {
        // Inflating through view binding here is what gives onCreate and showEntry
        // binding.contentview.
        binding = ActivityViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    private fun showEntry(id: String?) {
        // The id is appended as the last path segment, so id "7" queries CONTENT_URI/7. A null
        // cursor returns with the views unfilled.
        val cursor = contentResolver.query(
            Uri.withAppendedPath(SafeEntity.CONTENT_URI, id), null, null, null, null
        ) ?: return
        // use closes the cursor on every path, and an empty result leaves the layout's text in
        // place.
        cursor.use {
            if (it.moveToFirst()) {
                val content = binding.contentview
                content.viewNameTv.text = it.getString(it.getColumnIndexOrThrow(SafeEntity.COLUMN_NAME))
                content.viewLoginTv.text = decrypt(it, SafeEntity.COLUMN_LOGIN)
                content.viewPassTv.text = decrypt(it, SafeEntity.COLUMN_PASS)
                content.viewTelTv.text = decrypt(it, SafeEntity.COLUMN_TEL)
                content.viewExtraTv.text = decrypt(it, SafeEntity.COLUMN_EXTRA)
            }
        }
    }

    /**
     * getColumnIndexOrThrow throws if the cursor has no such column.
     */
    private fun decrypt(cursor: Cursor, column: String): String =
        CryptManager.decrypt(cursor.getString(cursor.getColumnIndexOrThrow(column)), sessionPassword)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // The ?. makes both this call and the one in onResume do nothing when no banner was built.
        admobAdsAdaptive?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        admobAdsAdaptive?.resume()
    }

    companion object {
        private const val KEY_ID = "key_id"
        private const val KEY_PASS = "key_pass"

        @JvmStatic
        fun launch(activity: Activity, id: String, pass: String?) {
            val intent = Intent(activity, ViewActivity::class.java)
            intent.putExtra(KEY_ID, id)
            intent.putExtra(KEY_PASS, pass)
            activity.startActivity(intent)
        }
    }
}
