/*
 * Hosts a PreferenceFragmentCompat that builds its screen from R.xml.preferences, placed in
 * R.id.content under the activity's own Toolbar. Up finishes the activity.
 */
package com.valvira.fileencrypter

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceFragmentCompat
import com.valvira.crypted.R
import com.valvira.crypted.databinding.EncrypterActivitySettingnewBinding

/**
 * The settings that Setting reads (erase method, auto-remove), kept in the default preferences.
 */
class SettingActivity : AppCompatActivity() {

    private lateinit var binding: EncrypterActivitySettingnewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EncrypterActivitySettingnewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Added only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, SettingFragment())
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    class SettingFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // Passing rootKey through lets a nested preference screen open at its own key.
            setPreferencesFromResource(R.xml.preferences, rootKey)
        }
    }
}
