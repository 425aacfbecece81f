/*
 * Drives the encrypter's main screen under Robolectric the way a user would. Each test writes
 * files into the emulated external storage root and starts the activity. It then taps or
 * long-presses list rows and fills dialogs through the small helpers below, and checks files,
 * rows, the toolbar title, dialogs and toasts. Dialog steps only need `idle`. A task that ends in
 * a toast runs on a real thread, so `waitToast` polls the main looper until that toast appears.
 * Every view helper reads `activity`, which only `start` sets, so each test calls `start` first.
 * The last test runs the encryption task directly to check the output's size and its digest check.
 */
package com.valvira.fileencrypter

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceFragmentCompat
import com.valvira.crypted.R
import com.valvira.crypted.TestSupport
import com.valvira.fileencrypter.widget.FileBrowser
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files
import kotlin.random.Random

@RunWith(RobolectricTestRunner::class)
class FileEncrypterTest {

    /**
     * Set in setUp; every test file is created directly in this folder, and the screen opens on
     * it, as the first test checks through the toolbar title.
     */
    private lateinit var root: File
    /**
     * Set only by start(); browser(), names(), row(), tap() and str() read it, so calling them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: EncrypterMainActivity

    @Before
    fun setUp() {
        // Setting is a process-wide singleton; each test has a fresh application and preferences.
        Setting::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        root = Environment.getExternalStorageDirectory()
    }

    /**
     * Runs only work already queued on the main looper, such as clicks and dialog shows; it does
     * not wait for background threads, which is what TestSupport.idleUntil does.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible; the
     * returned controller is what the first test keeps so it can destroy the screen later.
     */
    private fun start() = Robolectric.buildActivity(EncrypterMainActivity::class.java).setup().also {
        activity = it.get()
        idle()
    }

    private fun browser() = activity.findViewById<FileBrowser>(R.id.filebrowser)

    /**
     * Each row is a TextView whose text is the shown name; folders carry a trailing slash, as in
     * docs/.
     */
    private fun names() = (0 until browser().childCount).map { (browser().getChildAt(it) as TextView).text.toString() }

    /**
     * first() throws NoSuchElementException when no laid-out child has that text, so only rows
     * currently on screen can be found.
     */
    private fun row(name: String): View =
        (0 until browser().childCount).map { browser().getChildAt(it) }.first { (it as TextView).text == name }

    private fun tap(name: String) {
        val v = row(name)
        // Going through performItemClick with the row's adapter position makes the list's
        // item-click listener run as for a real tap.
        browser().performItemClick(v, browser().getPositionForView(v), 0)
        idle()
    }

    /**
     * The most recently shown dialog; the cast fails if that dialog is not an AppCompat
     * AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Fails with a null assertion on a dialog that has no plain message, such as a list or a form.
     */
    private fun message(d: AlertDialog) = d.findViewById<TextView>(android.R.id.message)!!.text.toString()

    /**
     * Defaults to the latest dialog; submit passes its own so the button pressed belongs to the
     * form it just filled.
     */
    private fun ok(d: AlertDialog = dialog()) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Long press on a file and pick an operation of the menu. */
    private fun operate(name: String, op: Int) {
        row(name).performLongClick()
        idle()
        val list = dialog().listView
        // op serves as both child index and list position, so the OP_ constants must match the
        // order of the menu's rows.
        list.performItemClick(list.getChildAt(op), op, op.toLong())
        idle()
    }

    /** Fills the open encrypt/decrypt dialog and presses OK. */
    private fun submit(pwd: String, out: String? = null) {
        val d = dialog()
        // Leaving out stays null, which keeps the output name the dialog suggested.
        if (out != null) d.findViewById<EditText>(R.id.outfile)!!.setText(out)
        d.findViewById<EditText>(R.id.pwdEdt)!!.setText(pwd)
        ok(d)
    }

    /**
     * The toast is how a test learns that a background task ended; this waits for exactly this
     * text, up to TestSupport's ten-second limit.
     */
    private fun waitToast(text: String) = TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == text }

    private fun str(id: Int, arg: Any) = activity.getString(id, arg)

    @Test
    fun browseIntoFolderAndBackUpLeavesAtTop() {
        File(root, "docs").mkdir()
        File(root, "docs/inner.txt").writeText("x")
        File(root, "top.txt").writeText("y")
        val screen = start()
        assertEquals(listOf("docs/", "top.txt"), names())

        tap("docs/")
        assertEquals(File(root, "docs").absolutePath, activity.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(listOf("inner.txt"), names())

        // The first back press climbs to the parent folder; only a back press at the root finishes
        // the activity.
        activity.onBackPressed()
        idle()
        assertEquals(listOf("docs/", "top.txt"), names())
        assertEquals(root.absolutePath, activity.findViewById<Toolbar>(R.id.toolbar).title)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)

        // once destroyed, the screen no longer listens for list refreshes
        screen.destroy()
        File(root, "later.txt").writeText("z")
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent(EncrypterMainActivity.REFRESH_LIST))
        idle()
        // Reads the adapter's items rather than laid-out rows, so the check sees the list's data
        // even without another layout pass; later.txt must be absent.
        assertEquals(listOf("docs/", "top.txt"), List(browser().adapter.count) { browser().adapter.getItem(it) })
    }

    @Test
    fun encryptWritesEncFileToastsAndLists() {
        val plain = File(root, "a.txt").apply { writeText("secret text") }
        start()
        operate("a.txt", EncrypterMainActivity.OP_ENCRYPT)
        // The suggested output name is the input name with .enc appended.
        assertEquals("a.txt.enc", dialog().findViewById<EditText>(R.id.outfile)!!.text.toString())
        submit("pw")
        waitToast(str(R.string.encrypt_success, plain.path))

        // salt, IV, one padded block, SHA-1 digest; the plain file stays (auto-remove is off)
        assertEquals(16L + 16 + 16 + 20, File(root, "a.txt.enc").length())
        assertTrue(plain.exists())
        assertEquals(listOf("a.txt", "a.txt.enc"), names())

        // the input's own name as output is refused: the task would read what it truncates
        operate("a.txt", EncrypterMainActivity.OP_ENCRYPT)
        submit("pw", out = "a.txt")
        assertEquals(activity.getString(R.string.same_file), message(dialog()))
        // The refusal comes before any task runs, so the plain file keeps its text.
        assertEquals("secret text", plain.readText())
    }

    @Test
    fun decryptRestoresBytesAndRefusesWrongOrEmptyPassword() {
        // 3000 random bytes span many cipher blocks, and a partial or wrong restore would not
        // match them.
        val original = Random.nextBytes(3000)
        val plain = File(root, "a.bin").apply { writeBytes(original) }
        val enc = File(root, "a.bin.enc")
        start()
        operate("a.bin", EncrypterMainActivity.OP_ENCRYPT)
        submit("right")
        waitToast(str(R.string.encrypt_success, plain.path))

        // wrong password, through a tap on the .enc file: failure toasted, no output left
        tap("a.bin.enc")
        submit("wrong", out = "out.bin")
        // The failure toast names the encrypted input's path, not the requested output.
        waitToast(str(R.string.decrypt_failed, enc.path))
        assertFalse(File(root, "out.bin").exists())

        // empty password: an error dialog and no task
        operate("a.bin.enc", EncrypterMainActivity.OP_DECRYPT)
        submit("", out = "empty.bin")
        assertEquals(activity.getString(R.string.password_not_empty), message(dialog()))
        assertTrue(dialog().isShowing)
        assertFalse(File(root, "empty.bin").exists())

        // right password into the suggested name, which exists: confirm the overwrite
        plain.writeText("changed")
        operate("a.bin.enc", EncrypterMainActivity.OP_DECRYPT)
        assertEquals("a.bin", dialog().findViewById<EditText>(R.id.outfile)!!.text.toString())
        submit("right")
        // The overwrite prompt names the bare output name, while the toasts name full paths.
        assertEquals(str(R.string.overwrite_file, "a.bin"), message(dialog()))
        ok()
        waitToast(str(R.string.decrypt_success, enc.path))
        assertArrayEquals(original, plain.readBytes())
    }

    @Test
    fun decryptDialogSuggestsNameWithoutExtension() {
        File(root, "B.ENC").writeText("x")
        File(root, "c.txt").writeText("x")
        start()
        // B.ENC in capitals still opens the decrypt dialog on tap, and the suggestion below drops
        // the ending, so the .enc check ignores case.
        tap("B.ENC")
        assertEquals(activity.getString(R.string.dec_title), dialog().findViewById<TextView>(R.id.alertTitle)!!.text)
        assertEquals("B", dialog().findViewById<EditText>(R.id.outfile)!!.text.toString())
        dialog().dismiss()
        operate("c.txt", EncrypterMainActivity.OP_DECRYPT)
        // A file without the .enc ending gets an empty suggested name.
        assertEquals("", dialog().findViewById<EditText>(R.id.outfile)!!.text.toString())

        // a file too short to hold salt, IV and digest fails to decrypt and leaves no output
        tap("B.ENC")
        // B.ENC holds one byte, short of the 16 + 16 + 20 = 52 bytes that salt, IV and digest
        // take.
        submit("pw")
        waitToast(str(R.string.decrypt_failed, File(root, "B.ENC").path))
        assertFalse(File(root, "B").exists())
    }

    @Test
    fun eraseOverwritesAndDeletesAndAutoRemoveErasesAfterEncrypt() {
        val original = Random.nextBytes(5000)
        val file = File(root, "e.bin").apply { writeBytes(original) }
        // a second name for the same data shows what the erase wrote before deleting
        val link = File(root.parentFile, "e.link").toPath()
        // A hard link shares the file's data, so after e.bin is deleted its bytes stay readable
        // through the link.
        Files.createLink(link, file.toPath())
        val plain = File(root, "p.txt").apply { writeText("plain") }
        start()
        operate("e.bin", EncrypterMainActivity.OP_ERASE)
        assertEquals(str(R.string.confirm_erase_msg, "e.bin"), message(dialog()))
        ok()
        waitToast(str(R.string.erase_success, file.path))
        assertFalse(file.exists())
        val left = Files.readAllBytes(link)
        assertTrue(left.size >= original.size)
        // The erased data may be longer than before, but its first 5000 bytes must differ from the
        // original.
        assertFalse(original.contentEquals(left.copyOf(original.size)))
        assertEquals(listOf("p.txt"), names())

        // With auto-remove on, a successful encrypt also erases its input, so the erase toast, not
        // the encrypt one, marks the end.
        Setting.getInstance(activity).setAutorm(true)
        operate("p.txt", EncrypterMainActivity.OP_ENCRYPT)
        submit("pw")
        waitToast(str(R.string.erase_success, plain.path))
        assertFalse(plain.exists())
        assertEquals(listOf("p.txt.enc"), names())
    }

    @Test
    fun openSendAndDelete() {
        val file = File(root, "d.txt").apply { writeText("d") }
        start()
        // The same content URI is expected for both the view and the send intents.
        val uri = Uri.parse("content://com.valvira.crypted.fileprovider/external/d.txt")

        operate("d.txt", EncrypterMainActivity.OP_OPEN)
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(uri, view.data)
        assertEquals("text/plain", view.type)
        // Read permission lets the receiving app open the content URI.
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // with no app to view it, opening toasts instead of crashing
        shadowOf(activity.application).checkActivities(true)
        operate("d.txt", EncrypterMainActivity.OP_OPEN)
        assertEquals(str(R.string.open_file_fail, "d.txt"), ShadowToast.getTextOfLatestToast())
        shadowOf(activity.application).checkActivities(false)

        // Checks are off again, so this start is recorded and can be read back.
        operate("d.txt", EncrypterMainActivity.OP_SENDMAIL)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the real send intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(uri, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        operate("d.txt", EncrypterMainActivity.OP_DELETE)
        assertEquals(str(R.string.confirm_del_msg, "d.txt"), message(dialog()))
        ok()
        // Delete needs no waiting: unlike erase, the file is already gone once OK's click has been
        // idled.
        assertFalse(file.exists())
        assertEquals(emptyList<String>(), names())
    }

    @Test
    fun settingsScreenWritesWhatSettingReads() {
        start()
        shadowOf(activity).clickMenuItem(R.id.action_settings)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, intent.component!!.className)
        val settings = Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
        idle()
        // The settings fragment fills the content view; its list rows are matched by their title
        // text in pref().
        val list = (settings.supportFragmentManager.findFragmentById(R.id.content) as PreferenceFragmentCompat).listView
        fun pref(title: Int): View {
            val t = settings.getString(title)
            return (0 until list.childCount).map { list.getChildAt(it) }
                .first { it.findViewById<TextView>(android.R.id.title).text == t }
        }
        // Fresh preferences give the US DoD method and auto-remove off.
        assertEquals(Setting.METHOD_US_DOD, Setting.getInstance(settings).getEraseMethod())
        assertFalse(Setting.getInstance(settings).isAutorm())

        pref(R.string.setting_method).performClick()
        idle()
        val methods = dialog().listView
        // METHOD_NIST is used as the row index, so the Setting method constants must follow the
        // dialog's entry order.
        methods.performItemClick(methods.getChildAt(Setting.METHOD_NIST), Setting.METHOD_NIST, 0)
        idle()
        // Clicking the auto-remove row flips it from its default off to on.
        pref(R.string.setting_autoremove).performClick()
        idle()
        assertEquals(Setting.METHOD_NIST, Setting.getInstance(settings).getEraseMethod())
        assertTrue(Setting.getInstance(settings).isAutorm())

        // The home button finishes the settings screen.
        settings.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(settings.isFinishing)
    }

    @Test
    fun taskRoundTripsPastOneBlockAndRejectsAChangedByte() {
        start()
        // Runs the task with no dialog; the callback receives true on success, and idleUntil waits
        // until it has been called.
        fun run(mode: Int, pwd: String, src: File, dst: File): Boolean {
            var result: Boolean? = null
            AESEncryptTask(activity, pwd, mode) { result = it }.execute(src, dst)
            TestSupport.idleUntil { result != null }
            return result!!
        }
        // the last part pads up to a whole block, which decrypt must still take as the padded one
        val original = Random.nextBytes(2 * 1024 * 1024 - 5)
        val src = File(root, "big.bin").apply { writeBytes(original) }
        val enc = File(root, "big.enc")
        val out = File(root, "big.out")
        assertTrue(run(AESEncryptTask.ENCRYPT_MODE, "pw", src, enc))
        // 2 MiB − 5 = 2,097,147 bytes pad to 2,097,152, so 32 + 2,097,152 + 20 = 2,097,204 bytes.
        assertEquals(32L + 2 * 1024 * 1024 + 20, enc.length())
        assertTrue(run(AESEncryptTask.DECRYPT_MODE, "pw", enc, out))
        assertArrayEquals(original, out.readBytes())

        // a changed byte in the first block decrypts without a padding error but fails the digest
        val bytes = enc.readBytes()
        // Offset 40 falls in the first cipher block, bytes 32 to 47, right after 16 bytes of salt
        // and 16 of IV.
        bytes[40] = (bytes[40] + 1).toByte()
        enc.writeBytes(bytes)
        // The earlier output is deleted so the check below shows that the failed run leaves none.
        out.delete()
        assertFalse(run(AESEncryptTask.DECRYPT_MODE, "pw", enc, out))
        assertFalse(out.exists())
    }
}
