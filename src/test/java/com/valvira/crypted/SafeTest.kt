/*
 * Exercises the safe end to end under Robolectric: the password screen, adding and listing
 * entries, viewing decrypted fields, the free-trial counter, backup and restore through the
 * document picker, the menus, CryptManager and the content provider. Before each test
 * TestSupport.startHost creates the host providers. MainActivity is then built with the password
 * as its "key_pass" extra. The list fills through a loader, so names polls until a new cursor with
 * the expected row count arrives. Backup and restore run as AsyncTasks, and drainTasks waits
 * behind them on the serial executor. Rows are selected by a secret field derived from the
 * password, so each password sees only its own entries.
 */
package com.valvira.crypted

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.CursorAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.valvira.crypted.backup.DatabaseRestore
import com.valvira.crypted.backup.DatabaseRestoreAlt
import com.valvira.crypted.crypt.CryptManager
import com.valvira.crypted.db.SafeEntity
import com.valvira.crypted.preferences.Prefs
import com.valvira.crypted.ui.activities.AboutActivity
import com.valvira.crypted.ui.activities.AddActivity
import com.valvira.crypted.ui.activities.MainActivity
import com.valvira.crypted.ui.activities.PinActivity
import com.valvira.crypted.ui.activities.ViewActivity
import com.valvira.dialogs.AboutDialogFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.security.GeneralSecurityException
import java.time.Duration
import java.util.concurrent.atomic.AtomicBoolean

/** The safe: password screen, list, add, view, trial, backup and restore, menu. */
@RunWith(RobolectricTestRunner::class)
class SafeTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test, so every test has the host providers it needs.
     */
    @Before
    fun setUp() = TestSupport.startHost()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup takes the activity through create, start and resume, so the loader is already started
     * when this returns.
     */
    private fun open(pass: String): ActivityController<MainActivity> = Robolectric.buildActivity(
        MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("key_pass", pass)
    ).setup()

    /**
     * Setting both flags lets adding skip the free-trial dialog and open the add screen directly.
     */
    private fun paid() = Prefs(app).run { subscriptionPurchase = true; isPurchased = true }

    private fun list(main: MainActivity) = main.findViewById<ListView>(R.id.main_listview)

    /**
     * The adapter's cursor stays null until the loader first delivers.
     */
    private fun cursor(main: MainActivity) = (list(main).adapter as CursorAdapter).cursor

    /** Waits for the loader (a cursor other than [old]) and returns the listed names. */
    private fun names(main: MainActivity, count: Int, old: Cursor? = null): List<String> {
        val adapter = list(main).adapter
        // The count alone is not enough, because the old cursor may already hold the same number
        // of rows (e.g. "New" replaced by "Old", both one row), so the cursor must also change.
        TestSupport.idleUntil { cursor(main).let { it != null && it !== old } && adapter.count == count }
        // Each item is the cursor moved to that row, and its name column is read.
        return (0 until count).map { (adapter.getItem(it) as Cursor).run { getString(getColumnIndexOrThrow(SafeEntity.COLUMN_NAME)) } }
    }

    /**
     * fab opens the floating menu and fab1 is its add action; idle lets the resulting dialog or
     * activity start happen.
     */
    private fun clickAdd(main: MainActivity) {
        main.findViewById<View>(R.id.fab).performClick()
        main.findViewById<View>(R.id.fab1).performClick()
        idle()
    }

    /** Fills the add screen that [intent] opens and saves it. */
    private fun save(intent: Intent, vararg fields: Pair<Int, String>): AddActivity {
        assertEquals(AddActivity::class.java.name, intent.component!!.className)
        val add = Robolectric.buildActivity(AddActivity::class.java, intent).setup().get()
        fields.forEach { add.findViewById<EditText>(it.first).setText(it.second) }
        add.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        return add
    }

    private fun addViaFab(main: MainActivity, name: String, vararg fields: Pair<Int, String>) {
        clickAdd(main)
        // The add screen finishing is taken as the sign that the entry was saved.
        assertTrue(save(shadowOf(main).nextStartedActivity, R.id.input_name_et to name, *fields).isFinishing)
    }

    /** Menu → backup/restore → item [which]; answers the document picker with [file] or [uri]. */
    private fun backupRestore(main: MainActivity, which: Int, file: File?, action: String, uri: Uri? = file?.let(Uri::fromFile)) {
        main.onOptionsItemSelected(RoboMenuItem(R.id.action_backup))
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, which, which.toLong())
        idle()
        val picker = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(action, picker.action)
        if (uri == null) shadowOf(main).receiveResult(picker, Activity.RESULT_CANCELED, null)
        else shadowOf(main).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
    }

    /** The picker's document provider: serves files of the cache folder and records what is asked of it. */
    class Documents : ContentProvider() {
        /**
         * Holds one entry per openFile mode and per call method, in order, so a test can see
         * whether the document was written or read.
         */
        val asked = mutableListOf<String>()
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            asked += mode
            // Opens the cache file named by the URI's last segment, with the mode string ("w",
            // "r", ...) parsed into open flags.
            return ParcelFileDescriptor.open(File(context!!.cacheDir, uri.lastPathSegment!!), ParcelFileDescriptor.parseMode(mode))
        }
        /**
         * Answers every call with null but records the method name.
         */
        override fun call(method: String, arg: String?, extras: Bundle?): Bundle? = null.also { asked += method }
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /** Waits until the background tasks queued so far have run and reported. */
    private fun drainTasks() {
        val done = AtomicBoolean()
        // SAREAL_EXECUTOR runs tasks one at a time in order, so this marker runs only after every
        // AsyncTask queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute { done.set(true) }
        TestSupport.idleUntil { done.get() }
        // The final idle delivers the results those tasks posted to the main thread.
        idle()
    }

    @Test
    fun pinOpensSafeForPasswordAndRefusesEmpty() {
        val pin = Robolectric.buildActivity(PinActivity::class.java).setup().get()
        // With an empty password the toast is shown, nothing is started and the screen stays open.
        pin.findViewById<View>(R.id.pin_open).performClick()
        assertEquals(app.getString(R.string.password_not_empty), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(pin).nextStartedActivity)
        assertFalse(pin.isFinishing)

        pin.findViewById<EditText>(R.id.pin_password).setText("secret")
        pin.findViewById<View>(R.id.pin_open).performClick()
        val next = shadowOf(pin).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(pin.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // The password typed on the PIN screen arrives as MainActivity's sessionPassword.
        assertEquals("secret", main.sessionPassword)
    }

    @Test
    fun addedEntriesListSortedOnlyUnderTheirPassword() {
        paid()
        val main = open("pw1").get()
        addViaFab(main, "Zeta")
        addViaFab(main, "Alpha")
        // The list is sorted by name even though "Zeta" was added first.
        assertEquals(listOf("Alpha", "Zeta"), names(main, 2))

        val other = open("pw2").get()
        // A different password derives a different secret field, so none of pw1's rows are listed.
        assertEquals(emptyList<String>(), names(other, 0))
        val link = other.findViewById<View>(R.id.empty_link)
        assertTrue(link.isShown)
        link.performClick()
        // The empty-list link leads back to PinActivity and finishes the main screen.
        assertEquals(PinActivity::class.java.name, shadowOf(other).nextStartedActivity.component!!.className)
        assertTrue(other.isFinishing)
    }

    @Test
    fun tappedEntryShowsDecryptedFields() {
        paid()
        val main = open("pw").get()
        addViaFab(
            main, "Bank", R.id.input_login_et to "anna", R.id.input_pass_et to "s3cret",
            R.id.input_tel_et to "0123", R.id.input_extra_et to "pin 42"
        )
        names(main, 1)
        // Drops the AddActivity intents still queued, so the next started activity is the one the
        // tap opens.
        shadowOf(main).clearNextStartedActivities()
        val adapter = list(main).adapter
        list(main).performItemClick(adapter.getView(0, null, list(main)), 0, adapter.getItemId(0))
        val next = shadowOf(main).nextStartedActivity
        assertEquals(ViewActivity::class.java.name, next.component!!.className)

        val view = Robolectric.buildActivity(ViewActivity::class.java, next).setup().get()
        val shown = listOf(R.id.view_name_tv, R.id.view_login_tv, R.id.view_pass_tv, R.id.view_tel_tv, R.id.view_extra_tv)
            .map { view.findViewById<TextView>(it).text.toString() }
        // All five fields appear decrypted with the session password.
        assertEquals(listOf("Bank", "anna", "s3cret", "0123", "pin 42"), shown)
        view.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(view.isFinishing)
    }

    @Test
    fun trialDialogSpendsFreeEntriesAndPaidAddsDirectly() {
        val controller = open("pw")
        val main = controller.get()
        clickAdd(main)
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The free trial starts at 5 entries, shown in the dialog's message.
        assertEquals(app.getString(R.string.free_trial_info, 5), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        save(shadowOf(main).nextStartedActivity, R.id.input_name_et to "One")
        // Saving one entry spends one: 5 becomes 4.
        assertEquals(4, Prefs(app).demoAppCount)

        Prefs(app).demoAppCount = 0
        clickAdd(main)
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.free_trial_info, 0), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // With 0 left, confirming the dialog opens no add screen.
        assertNull(shadowOf(main).nextStartedActivity)

        // Paid: onResume's checkPurchase derives isPurchased from the subscription flag
        Prefs(app).subscriptionPurchase = true
        controller.pause().resume()
        clickAdd(main)
        assertEquals(AddActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // No new dialog was shown, so the latest is still the earlier trial dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun backupWritesCopyOfSafeDb() {
        paid()
        val main = open("pw").get()
        addViaFab(main, "Bank")
        names(main, 1)
        val target = File(app.cacheDir, "backup.db")
        backupRestore(main, 0, target, Intent.ACTION_CREATE_DOCUMENT)
        // Polls until the success toast appears, because the copy runs in the background.
        TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.backupsuccess) }
        // The backup must be a byte-for-byte copy of the safe_db file.
        assertArrayEquals(app.getDatabasePath("safe_db").readBytes(), target.readBytes())
    }

    @Test
    fun restoreBringsBackTheCopyAndReloadsList() {
        paid()
        val main = open("pw").get()
        addViaFab(main, "Copied")
        names(main, 1)
        val copy = File(app.cacheDir, "copy.db")
        // The copy holds "Copied"; the rows are then deleted through the provider and the loader
        // is restarted, so the list shows nothing before the restore.
        app.getDatabasePath("safe_db").copyTo(copy)
        app.contentResolver.delete(SafeEntity.CONTENT_URI, null, null)
        main.restarttheloader()
        names(main, 0)

        backupRestore(main, 1, copy, Intent.ACTION_OPEN_DOCUMENT)
        // The restore replaces the database with the copy and reloads the list.
        assertEquals(listOf("Copied"), names(main, 1))
    }

    @Test
    fun cancelledBackupLeavesNothingPendingAndFailedRestoreKeepsEntries() {
        paid()
        val main = open("pw").get()
        addViaFab(main, "Old")
        names(main, 1)
        val copy = File(app.cacheDir, "copy.db")
        // The copy holds only "Old", while after the delete and add below the live database holds
        // only "New".
        app.getDatabasePath("safe_db").copyTo(copy)
        val copied = copy.readBytes()
        app.contentResolver.delete(SafeEntity.CONTENT_URI, null, null)
        addViaFab(main, "New")
        main.restarttheloader()
        assertEquals(listOf("New"), names(main, 1))

        // A cancelled backup, then a restore: the restore's document is only read
        backupRestore(main, 0, null, Intent.ACTION_CREATE_DOCUMENT)
        // The current cursor is kept so names waits for the reload that follows the restore.
        var shown = cursor(main)
        backupRestore(main, 1, copy, Intent.ACTION_OPEN_DOCUMENT)
        drainTasks()
        // The copy is unchanged, so the restore only read it.
        assertArrayEquals(copied, copy.readBytes())
        assertEquals(listOf("Old"), names(main, 1, shown))

        // A document that cannot be read restores nothing and loses nothing
        shown = cursor(main)
        // A file that does not exist restores nothing, and the list still shows "Old".
        backupRestore(main, 1, File(app.cacheDir, "missing.db"), Intent.ACTION_OPEN_DOCUMENT)
        drainTasks()
        assertEquals(listOf("Old"), names(main, 1, shown))
        // nor does either other restore task: the database is opened for writing only after its source
        val db = app.getDatabasePath("safe_db").readBytes()
        // Both other restore tasks are run directly with the missing file; the database bytes are
        // compared before and after.
        DatabaseRestore(main, Uri.fromFile(File(app.cacheDir, "missing.db"))).execute()
        DatabaseRestoreAlt(main, Uri.fromFile(File(app.cacheDir, "missing.db"))).execute()
        drainTasks()
        assertArrayEquals(db, app.getDatabasePath("safe_db").readBytes())

        // A backup, then a cancelled backup: the earlier document stays.
        // A cancelled restore, then a backup: the backup's document is written, never read back.
        val docs = Robolectric.setupContentProvider(Documents::class.java, "docs")
        backupRestore(main, 0, null, Intent.ACTION_CREATE_DOCUMENT, Uri.parse("content://docs/safe.db"))
        drainTasks()
        backupRestore(main, 0, null, Intent.ACTION_CREATE_DOCUMENT)
        backupRestore(main, 1, null, Intent.ACTION_OPEN_DOCUMENT)
        backupRestore(main, 0, null, Intent.ACTION_CREATE_DOCUMENT, Uri.parse("content://docs/safe.db"))
        drainTasks()
        // Exactly two opens, both in write mode, and no call method: the cancelled steps opened
        // nothing, and the backup document was never opened for reading.
        assertEquals(listOf("w", "w"), docs.asked)
    }

    @Test
    fun menuFabMenuAndDoubleBack() {
        val main = open("pw").get()
        val started = shadowOf(main)
        main.onOptionsItemSelected(RoboMenuItem(R.id.action_about))
        val about = Robolectric.buildActivity(AboutActivity::class.java, started.nextStartedActivity).setup().get()
        // The about screen shows "Version " followed by BuildConfig.VERSION_NAME.
        assertEquals("Version " + BuildConfig.VERSION_NAME, about.findViewById<TextView>(R.id.about_version).text.toString())

        main.onOptionsItemSelected(RoboMenuItem(R.id.action_privacy))
        idle()
        // The privacy action shows an AboutDialogFragment under the tag "about".
        val privacy = main.supportFragmentManager.findFragmentByTag("about") as AboutDialogFragment
        assertTrue(privacy.dialog!!.isShowing)
        privacy.dismiss()

        main.onOptionsItemSelected(RoboMenuItem(R.id.action_moreapps))
        val market = started.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        // More apps opens a VIEW intent with a market: URI.
        assertEquals("market", market.data!!.scheme)

        main.findViewById<View>(R.id.fab).performClick()
        assertTrue(main.isFABOpen)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.fabLayout1).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.fabBGLayout).visibility)
        main.onBackPressed() // an open menu closes first
        // Advancing the clock by one second lets the delayed closing finish before the visibility
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(main.isFABOpen)
        assertEquals(View.GONE, main.findViewById<View>(R.id.fabLayout1).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.fabBGLayout).visibility)
        main.findViewById<View>(R.id.fab).performClick()
        // Tapping the dim background also closes the floating menu.
        main.findViewById<View>(R.id.fabBGLayout).performClick()
        assertFalse(main.isFABOpen)

        // With the menu closed, the first back only shows the press-again toast and the second one
        // finishes.
        main.onBackPressed()
        assertEquals(app.getString(R.string.pressagain), ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun cryptRoundTripAndWrongPassword() {
        val sealed = CryptManager.encrypt("s3cret", "pw")
        assertNotEquals("s3cret", sealed)
        assertNotEquals(sealed, CryptManager.encrypt("s3cret", "pw")) // fresh salt and IV
        assertEquals("s3cret", CryptManager.decrypt(sealed, "pw"))
        // A wrong password must throw GeneralSecurityException; if decrypt returns instead, the
        // AssertionError is not caught and fails the test.
        try {
            CryptManager.decrypt(sealed, "other")
            throw AssertionError("decrypted under a wrong password")
        } catch (expected: GeneralSecurityException) {
        }
        // The secret field is the same for the same password and differs between passwords, which
        // is what lets rows be selected by password.
        assertEquals(CryptManager.getSecretField("pw"), CryptManager.getSecretField("pw"))
        assertNotEquals(CryptManager.getSecretField("pw"), CryptManager.getSecretField("other"))
    }

    @Test
    fun providerSelectsBySecretFieldServesOneRowAndNotifies() {
        val resolver = app.contentResolver
        var changes = 0
        // Counts change notifications on the content URI and its descendants; with a null handler
        // they arrive through the looper, hence the idle below.
        resolver.registerContentObserver(SafeEntity.CONTENT_URI, true, object : ContentObserver(null) {
            override fun onChange(selfChange: Boolean) { changes++ }
        })
        fun row(name: String, pass: String) = ContentValues().apply {
            put(SafeEntity.COLUMN_NAME, name)
            put(SafeEntity.COLUMN_SECRET_FIELD, CryptManager.getSecretField(pass))
        }
        // insert returns the new row's URI, which then addresses that single row.
        val mine = resolver.insert(SafeEntity.CONTENT_URI, row("Mine", "pw"))!!
        resolver.insert(SafeEntity.CONTENT_URI, row("Theirs", "other"))
        idle()
        assertEquals(2, changes)
        // Reads every row's name into a list and closes the cursor.
        fun query(uri: Uri, selection: String?, vararg args: String) =
            resolver.query(uri, null, selection, arrayOf(*args), null)!!.use { c ->
                List(c.count) { c.moveToPosition(it); c.getString(c.getColumnIndexOrThrow(SafeEntity.COLUMN_NAME)) }
            }
        // Selecting by pw's secret field returns only pw's row.
        assertEquals(listOf("Mine"), query(SafeEntity.CONTENT_URI, "secret_field=?", CryptManager.getSecretField("pw")))
        // The row URI alone, with no selection, serves just that row.
        assertEquals(listOf("Mine"), query(mine, null))

        assertEquals(1, resolver.update(mine, ContentValues().apply { put(SafeEntity.COLUMN_NAME, "Renamed") }, null, null))
        assertEquals(listOf("Renamed"), query(mine, null))
        assertEquals(1, resolver.delete(mine, null, null))
        assertEquals(emptyList<String>(), query(mine, null))
        // After the delete, the full URI still returns "Theirs", so only the addressed row was
        // removed.
        assertEquals(1, query(SafeEntity.CONTENT_URI, null).size)
    }

    @Test
    fun addRequiresName() {
        // The add screen is opened directly with only a login filled in and no name.
        val add = save(Intent(app, AddActivity::class.java).putExtra("key_pass", "pw"), R.id.input_login_et to "anna")
        assertEquals(app.getString(R.string.add_name_required), add.findViewById<TextInputLayout>(R.id.input_name_til).error)
        assertFalse(add.isFinishing)
        app.contentResolver.query(SafeEntity.CONTENT_URI, null, null, null, null)!!.use { assertEquals(0, it.count) }
        // A refused save spends no free entry: the count stays at 5 and nothing is inserted.
        assertEquals(5, Prefs(app).demoAppCount)
    }
}
