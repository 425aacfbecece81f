/*
 * Shows the main list of stored entries. A CursorLoader reads them from SafeContentProvider,
 * keeping only rows that match a value CryptManager derives from the session password passed in as
 * "key_pass". A floating button menu leads to adding entries and, depending on API level and
 * storage permissions, to the file encrypter; the options menu covers about, consent, backup and
 * restore, upgrade and store links. Backup and restore go through the system document picker, and
 * boolean flags record which request is pending so the shared result launchers can route each
 * reply. Ads, consent checks, billing queries, in-app updates and the rating prompt are set up in
 * onCreate and onResume, and purchase state is re-derived from Prefs.
 */
package com.valvira.crypted.ui.activities

import android.animation.Animator
import android.app.Activity
import android.app.Dialog
import android.app.LoaderManager
import android.content.ActivityNotFoundException
import android.content.ContentProviderClient
import android.content.Context
import android.content.CursorLoader
import android.content.Intent
import android.content.Loader
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.SkuDetails
import com.google.android.gms.ads.AdRequest
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.kobakei.ratethisapp.RateThisApp
import com.valvira.admobstuff.AdmobAdsAdaptive
import com.valvira.admobstuff.GetAdInfo
import com.valvira.admobstuff.InterstitAdvertising
import com.valvira.constentstuff.CheckConsent
import com.valvira.constentstuff.ConsentFunctionsKotlin
import com.valvira.crypted.R
import com.valvira.crypted.backup.DatabaseBackup
import com.valvira.crypted.backup.DatabaseRestoreSync
import com.valvira.crypted.backup.SyncCheck
import com.valvira.crypted.billing.BillingHelperSubscriptionSubsPrefMultiSKUS
import com.valvira.crypted.billing.PriceInfo
import com.valvira.crypted.crypt.CryptManager
import com.valvira.crypted.databinding.ActivityMainBinding
import com.valvira.crypted.databinding.ConsentDialogLayoutBinding
import com.valvira.crypted.db.SafeContentProvider
import com.valvira.crypted.db.SafeEntity
import com.valvira.crypted.preferences.Prefs
import com.valvira.crypted.premiumversion.SubscriptionActivityMulti
import com.valvira.crypted.ui.BackupSyncTask
import com.valvira.crypted.ui.adapter.SafeCursorAdapter
import com.valvira.crypted.utils.ConnectionDetector
import com.valvira.dialogs.AboutDialogFragment
import com.valvira.fileencrypter.EncrypterMainActivity
import com.valvira.utilskotlin.Permissions

import es.dmoral.toasty.Toasty

import `in`.myinnos.inappupdate.InAppUpdate

import java.io.FileNotFoundException

import kotlin.jvm.JvmStatic

/**
 * The activity is its own loader, list-click, view-click, sync and price callback, so each of
 * these interfaces is passed around as this.
 */
class MainActivity : BaseActivity(),
    LoaderManager.LoaderCallbacks<Cursor>,
    AdapterView.OnItemClickListener,
    View.OnClickListener,
    SyncCheck,
    PriceInfo {
    /**
     * Set once by initAdapter during initViews; onLoadFinished and onLoaderReset dereference it
     * with !!, so no loader result may arrive before initViews has run.
     */
    private var adapter: SafeCursorAdapter? = null
    /**
     * Only prepareinterstitial assigns this; until then the safe call in onItemClick shows
     * nothing.
     */
    private var interstitAds: InterstitAdvertising? = null
    private lateinit var appUpdateManager: AppUpdateManager
    var connectionDetector: ConnectionDetector? = null
    var isInternetPresent = false

    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private var exitTime: Long = 0
    /**
     * Document chosen for a restore, stored from the picker result before DatabaseRestoreSync
     * runs.
     */
    var importbackupfile: Uri? = null
    /**
     * Document chosen for a backup; cleared when a backup request starts, set from the picker
     * result, and read again when a canceled backup tries to delete its document.
     */
    var writebackupfile: Uri? = null
    /**
     * True while the FAB menu is expanded; onBackPressed, the main button and the close
     * animation's end listener all consult it.
     */
    var isFABOpen = false
    var fabBGLayout: View? = null
    var fabLayout1: LinearLayout? = null
    var fabLayout2: LinearLayout? = null
    var fabLayout3: LinearLayout? = null
    private lateinit var fab: FloatingActionButton
    private lateinit var fab1: FloatingActionButton
    private lateinit var fab2: FloatingActionButton
    private var fab3: FloatingActionButton? = null
    private lateinit var listView: ListView
    private var admobAdsAdaptive: AdmobAdsAdaptive? =null
    var writesdactive = false
    var checkpermwrite = false
    /**
     * Holds this activity; later setup, listeners and provider lookups go through it.
     */
    private lateinit var context: Context
    private lateinit var checkConsent: CheckConsent
    private lateinit var consentFunctionsKotlin: ConsentFunctionsKotlin
    private lateinit var priceInfo: PriceInfo
    /**
     * Points at this activity and is handed to DatabaseRestoreSync as its SyncCheck.
     */
    private var syncCheck: SyncCheck? = null
    /**
     * readbackup, savethebackup, shareactive and backupactive mark which request is pending, so
     * the shared result launchers can tell which action a reply belongs to.
     */
    private var readbackup = false
    private var savethebackup = false
    private var shareactive = false
    private var backupactive = false
    var excelwriteactive = false
    /**
     * Set when initViews asks for storage permissions, so that a grant reveals the encrypter
     * button.
     */
    var filemanageractive = false
    private lateinit var prefs: Prefs
    private lateinit var getAdInfo: GetAdInfo
    private lateinit var billingHelperSubscriptionSubsPrefMultiSKUS: BillingHelperSubscriptionSubsPrefMultiSKUS
    var adRequest: AdRequest? = null
    /**
     * Assigned in setLayout and read by initViews, the permission callback and prepareAdmobBanner.
     */
    private lateinit var binding: ActivityMainBinding
    /**
     * ------------------------------------------------------------
     * Activity Controller Callbacks
     * ------------------------------------------------------------
     */
    override fun onSyncBackupRestoreDone(syncvalue: Boolean?) { }

    override fun ThePurchaseInfo(sku: String?, price: String?) {
    }

    override fun theProductsList(skulist: MutableList<ProductDetails>?) {
    }

    override fun theSKUList(skulist: MutableList<SkuDetails>?) {
       
    }

    /**
     * Runs when a backup or restore task reports back; whatever the outcome, it resets the
     * provider's database and restarts the loader so the list is queried again.
     */
    override fun onSyncDone(syncvalue: Boolean) {
        Log.e("PassSafedirectory/", "Bakup or Restore Sync Done")
        if (syncvalue) { Log.e("PassSafedirectory/", "Bakup or Restore are OK") } else {
            Log.e("PassSafedirectory/", "Bakup or Restore not OK")
        }

        try {
            // The provider is reached by authority inside this process so its own resetDatabase
            // can be called; any failure, including a missing provider, is only printed and the
            // loader restart below still runs.
            val contentProviderClient: ContentProviderClient? =
                context.contentResolver.acquireContentProviderClient("com.valvira.crypted.provider")
            val safeContentProvider: SafeContentProvider? =
                contentProviderClient?.getLocalContentProvider() as SafeContentProvider?
            safeContentProvider!!.resetDatabase()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentProviderClient?.release()
            } else {
                contentProviderClient?.release()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        loaderManager.restartLoader(
            LOADER_ID,
            Bundle.EMPTY,
            this@MainActivity
        )
    }

    /**
     *
     * Activity Callbacks
     *
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // sessionPassword must be set before initLoader below, because onCreateLoader derives the
        // query's selection argument from it.
        if (intent.hasExtra("key_pass")) {
            sessionPassword = intent.getStringExtra("key_pass")
        }
        // Assigned before initViews, which passes context to the permission check.
        context = this@MainActivity
        // initViews creates the adapter, so it must come before initLoader, whose onLoadFinished
        // dereferences the adapter with !!.
        initViews()
        loaderManager.initLoader(LOADER_ID, Bundle.EMPTY, this)

        //Callbacks for Backup or restore
        syncCheck = this
        priceInfo =this
        prefs = Prefs(context)
        // The same AppUpdateManager is used again in onResume, so an immediate update check runs
        // both at start and after returning to the screen.
        appUpdateManager = AppUpdateManagerFactory.create(context)
        InAppUpdate.setImmediateUpdate(appUpdateManager, this)
        getAdInfo = GetAdInfo(context)
        getAdInfo.getAdId()
        // The billing helper gets this activity as host and as its PriceInfo listener; onResume
        // calls its queryPurchases, so it has to exist by then.
        billingHelperSubscriptionSubsPrefMultiSKUS = BillingHelperSubscriptionSubsPrefMultiSKUS(context, this,priceInfo)
        RateThisApp.onCreate(context)
        // Errors from the rating prompt are only printed, so they cannot stop the rest of
        // onCreate.
        try {
            RateThisApp.showRateDialogIfNeeded(this, R.style.AlertDialogThemeMaterialDark)
            RateThisApp.init(
                RateThisApp.Config(
                    4,
                    5
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        checkConsent = CheckConsent(this, context)
        consentFunctionsKotlin = ConsentFunctionsKotlin(context)
        //=== CONSENTSTUFF ========================
        //If not purchased version of app then
        // check if user is in Europe and agreed to show ads
        //If not in Europe and agree to show ads
        //If not get GDPR Consent
        if (!prefs.isPurchased) {
            // initConsentCheck only runs for users whom CheckConsent reports as in Europe.
            if (checkConsent.IsUserinEurope()) {
                checkConsent.initConsentCheck()
                Log.e("PassSafedirectory/", "User is in europe")
            }
            // Every branch here calls prepareAdmobBanner, so an unpurchased install always builds
            // the banner; the consent result only changes what is logged.
            if (!checkConsent.IsUserinEurope()) {
                prepareAdmobBanner()
            } else {
                if (!checkConsent.AdsAreServing()) {
                    prepareAdmobBanner()
                } else { //When consent is OK
                    prepareAdmobBanner()
                }
            }
            if (!checkConsent.AdsAreServing()) {
                Log.e("CONSENTSTUFF", " Ads are not serving")
            } else {
                Log.e("CONSENTSTUFF", " Ads are serving OK")
            }


            getString(R.string.enable_person_ads)
        } else {
            Log.e("PassSafedirectory/", " MainActivity App is Purchased")
        }
        //If user is in europe 
        //and the ad id is empty
        if (checkConsent.IsUserinEurope()) {
            if (prefs.adIdValue == "00000000-0000-0000-0000-000000000000") {
                prefs.getPurposeConsent()
            }
        }

        //Test the function to get the ad consent
        if (checkConsent.canShowPersonalizedAds(context)) {
            Log.e("PassSafedirectory/", "CanshowPersonalized ads is true ")
        }
        //==========================================
    }
    /**
     * Inflates the view binding and makes its root the content; initViews and prepareAdmobBanner
     * read binding, so this must have run before them.
     */
    override fun setLayout() {
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }
    /**
     *
     * View Controller Callbacks
     *
     */
    private fun initViews() {
        // The listeners wired here read prefs and checkConsent, which onCreate assigns after
        // initViews returns; they only work because clicks arrive after onCreate has finished.
        fabLayout1 = findViewById(R.id.fabLayout1)
        fabLayout2 = findViewById(R.id.fabLayout2)
        fab = findViewById(R.id.fab)
        fab1 = findViewById(R.id.fab1)
        fab2 = findViewById(R.id.fab2)
        fabBGLayout = findViewById(R.id.fabBGLayout)
        // The main button toggles the menu; the dimmed background closes it.
        fab.setOnClickListener(View.OnClickListener {
            if (!isFABOpen) {
                showFABMenu()
            } else { closeFABMenu() }
        })
        fabBGLayout!!.setOnClickListener(View.OnClickListener { closeFABMenu() })
        fab1.setOnClickListener(View.OnClickListener {
            closeFABMenu()
            // Unpurchased users whose ads CheckConsent reports as not serving get the trial dialog
            // with the stored demo count; purchased users and users with serving ads go straight
            // to AddActivity with the session password.
            if (!prefs.isPurchased) {
                if (!checkConsent.AdsAreServing()) {
                    //Show traildialog
                    //check the free_count
                    //If >0 = allow
                    showTrialDialog(prefs.demoAppCount)
                } else {
                    //When user has agreed to ad consent
                    AddActivity.launch(this, sessionPassword)
                }
            } else {
                AddActivity.launch(this, sessionPassword)
            }
        })
        
        // When writePermissionoverR reports true, the encrypter entry and its label are hidden.
        // Otherwise, on API 23 to 29 the entry is shown only once storage permissions are held,
        // and below 23 it is shown directly.
        if(Permissions.writePermissionoverR(this)){
            Log.e("PassSafedirectory/"," Permission is true because >= R")
            
            binding.textviewencrypt .visibility = View.INVISIBLE
            fab2 .visibility = View.GONE
            fabLayout2!! .visibility = View.GONE
        }else {
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (!Permissions.hasPermissions(context, *Permissions.PERMISSIONS)) {
                    // The flag tells the permission callback to reveal the encrypter button if the
                    // user grants access.
                    filemanageractive = true
                    requestMultiplePermissions.launch(Permissions.PERMISSIONS)
                } else {
                    
                    binding.textviewencrypt .visibility = View.VISIBLE
                    fabLayout2!! .visibility = View.VISIBLE
                    fab2 .visibility = View.VISIBLE
                    fab2 .setOnClickListener(View.OnClickListener {
                        closeFABMenu()
                        startActivity(
                            Intent(
                                this,
                                EncrypterMainActivity::class.java
                            )
                        )
                        
                    })
                }
            } else {
                
                binding.textviewencrypt .visibility = View.VISIBLE
                fabLayout2!! .visibility = View.VISIBLE
                fab2 .visibility = View.VISIBLE
                fab2 .setOnClickListener(View.OnClickListener {
                    closeFABMenu()
                    startActivity(
                        Intent(
                            this,
                            EncrypterMainActivity::class.java
                        )
                    )
                })
            }
        }
        
        listView = findViewById(R.id.main_listview)
        // The empty view is added over the content using the list's layout params, and ListView
        // shows it while the adapter has no rows; its link is handled in onClick.
        val emptyView = layoutInflater.inflate(R.layout.view_empty, null)
        emptyView.findViewById<View>(R.id.empty_link).setOnClickListener(this)
        addContentView(emptyView, listView.layoutParams)
        listView.emptyView = emptyView
        listView.onItemClickListener = this
        initAdapter()
    }

    private fun initAdapter() {
        // The adapter starts without a cursor; onLoadFinished swaps in query results and
        // onLoaderReset clears them.
        adapter = SafeCursorAdapter(this)
        listView.adapter = adapter
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item.itemId
        // Handled items return true; any other id falls through to the superclass.
        when (item.itemId) {
            R.id.action_about -> {
                val aboutIntent = Intent()
                aboutIntent.setClass(this, AboutActivity::class.java)
                startActivity(aboutIntent)
                return true
            }
            R.id.action_privacy -> {
                showAboutDialog()
                return true
            }
            R.id.action_consent -> {
                // Only EU users get the consent form; for anyone else this item does nothing but
                // is still reported as handled.
                if (checkConsent.IsUserinEurope()) {
                    //Check EU User consent
                    checkConsent.loadFormoptionsfromUserlink()
                }
                return true
            }
            R.id.action_backup -> {
                
                // Same gate as the encrypter button in initViews; backupactive lets the permission
                // callback open the backup dialog once access is granted.
                if(Permissions.writePermissionoverR(this)){
                    Log.e("PassSafedirectory/"," Permission is true because >= R")
                    DialogBackupRestore()
                }else {
                
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        if (!Permissions.hasPermissions(context, *Permissions.PERMISSIONS)) {
                            backupactive = true
                            requestMultiplePermissions.launch(Permissions.PERMISSIONS)
                        } else {
                            DialogBackupRestore()
                        }
                    } else {
                        DialogBackupRestore()
                    }
                }
                    return true
            }
            R.id.action_buypro -> {
                if (!prefs.isPurchased) {
                    //When App is not Pro-version yet
                    val proversioncardiv = Intent(
                        context,
                        SubscriptionActivityMulti::class.java
                    )
                    startActivity(proversioncardiv)
                }
                return true
            }
            R.id.action_moreapps -> {
                // The store app's market scheme is tried first, and the web store search is used
                // if no activity can handle it.
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:Sample Publisher")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/search?q=pub:Sample Publisher")
                        )
                    )
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     *
     * OnClick Listener Callbacks
     *
     */
    override fun onClick(v: View) {
        // Only the empty view's link is handled: it opens PinActivity and finishes this screen,
        // which the finish override turns into removing the task.
        if (v.id == R.id.empty_link) {
            PinActivity.launch(this)
            finish()
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        listView.adapter.getItem(position)
        // The row id supplied by the list is passed on as a string together with the session
        // password.
        ViewActivity.launch(this, id.toString(), sessionPassword)

        //=====================================================================
        val interstitialPrefs = this.getSharedPreferences("Interstit", Context.MODE_PRIVATE)
        // The counter lives in its own preferences file, so it persists across launches. Starting
        // from 1, the first click stores 2, the second stores 3, and the third sees 3, resets to 1
        // and asks for an interstitial.
        val counter = interstitialPrefs.getInt(
            "counter",
            1
        ) //Counts the item clicks, every third one shows an interstitial.
        if (counter == 3) {
            interstitialPrefs.edit().putInt("counter", 1).apply()
            interstitAds?.showInterstitial()
        } else {
            interstitialPrefs.edit().putInt("counter", counter + 1).apply()
        }
    }

    /**
     *
     * Loader Callbacks
     *
     */
    override fun onCreateLoader(id: Int, args: Bundle): Loader<Cursor>? {
        // Only rows whose secret_field equals the value CryptManager derives from sessionPassword
        // are returned, sorted by name; any other loader id yields null.
        return if (id == LOADER_ID) {
            CursorLoader(
                this, SafeEntity.CONTENT_URI, null, "secret_field=?", arrayOf(
                    CryptManager.getSecretField(sessionPassword)
                ), "name ASC"
            )
        } else null
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor) {
        // LOADER_ID is the only loader this activity starts, so every result goes straight to the
        // adapter.
        adapter!!.changeCursor(data)
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Clears the adapter's cursor when the loader is reset, so the list stops reading from
        // data the loader is giving up.
        adapter!!.changeCursor(null)
    }

    private fun Buyproversion(
        context: Context,
        icon: Int,
        title: String,
        message: String
    ) {
        // The buyyes label sits on the negative button and opens the linkproversion address, while
        // buyno on the positive button only dismisses; back presses do not close the dialog.
        val builder = AlertDialog.Builder(context)
        builder.setIcon(icon)
        builder.setMessage(message)
            .setCancelable(false)
            .setNegativeButton(
                resources.getString(R.string.buyyes)
            ) { di, id ->
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.linkproversion)))
                startActivity(i)
                di.dismiss()
            }
            .setPositiveButton(
                resources.getString(R.string.buyno)
            ) { di, _ -> di.dismiss() }
        val alert = builder.create()
        alert.setTitle(title)
        alert.show()
    }

    /**
     * ------------------------------------------------
     * Admob Adaptive Banner
     * -----------------------------------------------
     */
    fun prepareAdmobBanner() {
        // Builds the adaptive banner inside the content's ad container; onPause and onResume
        // forward to it only once it exists.
        admobAdsAdaptive = AdmobAdsAdaptive(context, binding.contentmain.adViewContainer)
        admobAdsAdaptive?.prepareAdmobBanner()
    }

    /**
     * ------------------------------------------------
     * Interstitial Advertisisng
     * -----------------------------------------------
     */
    fun prepareinterstitial() {
        interstitAds = InterstitAdvertising(this, context)
    }

    private fun showAboutDialog() {
        AboutDialogFragment.newInstance().show(supportFragmentManager, DIALOG_ABOUT)
    }

    private fun showFABMenu() {
        // The flag is set first so the close listener sees the open state; the two rows slide up
        // by different dimensions so they stack above the main button.
        isFABOpen = true
        fabLayout1!!.visibility = View.VISIBLE
        fabLayout2!!.visibility = View.VISIBLE
        fabBGLayout!!.visibility = View.VISIBLE
        fab.animate().rotationBy(180f)
        fabLayout1!!.animate().translationY(-resources.getDimension(R.dimen.standard_55))
        fabLayout2!!.animate().translationY(-resources.getDimension(R.dimen.standard_100))
    }

    private fun closeFABMenu() {
        isFABOpen = false
        // The rows stay visible while sliding back. The end listener hides them only if the menu
        // was not reopened in the meantime, so a quick reopen keeps them shown.
        fabBGLayout!!.visibility = View.GONE
        fab.animate().rotationBy(-180f)
        fabLayout1!!.animate().translationY(0f)
        fabLayout2!!.animate().translationY(0f)
        fabLayout2!!.animate().translationY(0f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    if (!isFABOpen) {
                        fabLayout1!!.visibility = View.GONE
                        fabLayout2!!.visibility = View.GONE
                    }
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
    }

    override fun onBackPressed() {
        if (isFABOpen) {
            closeFABMenu()
        } else {
            checkPurchase()
            doExitApp()
        }
    }

    /**
     * --------------------------------------------
     * Lets exit the app with a double press
     * -------------------------------------------
     */
    fun doExitApp() {
        // A second press within 2000 ms of the hint closes the task. With the hint at t=10000, a
        // press at 11500 exits, while a press at 12500 shows the hint again and restarts the
        // window.
        if (System.currentTimeMillis() - exitTime > 2000) {
            val toast = Toasty.info(
                this,
                resources.getString(R.string.pressagain),
                Toast.LENGTH_SHORT
            )
            toast.show()
            exitTime = System.currentTimeMillis()
        } else {
            finishAndRemoveTask()
        }
    }

    fun restarttheloader() {
        // Public way to rerun the query with the current sessionPassword.
        loaderManager.restartLoader(
            LOADER_ID,
            Bundle.EMPTY,
            this@MainActivity
        )
    }

    fun DialogBackupRestore() {
        val dialog = AlertDialog.Builder(this)
            .setTitle(resources.getString(R.string.backupoption))
            .setItems(R.array.sync_options_arr) { dialog, which ->
                val syncTask = BackupSyncTask(context)
                when (which) {
                    0 -> {

                        //When the user wants to backup
                        val filename = context.getDatabasePath("safe_db").name
                        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                        intent.type = "application/x-sqlite3"
                        intent.putExtra(Intent.EXTRA_TITLE, filename)
                        // Clearing the old Uri and raising savethebackup tells the shared launcher
                        // that the coming reply belongs to a backup.
                        writebackupfile = null
                        savethebackup = true
                        backupRestoreLauncher.launch(intent)
                        //======================================================================
                    }
                    1 -> {

                        //When user wants to restore
                        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                        intent.type = "application/*"
                        readbackup = true
                        backupRestoreLauncher.launch(intent)
                        //======================================================================
                    }
                }
            }.create()
        dialog.show()
    }

    override fun onPause() {
        // Lets the banner pause along with the activity, if a banner was built.
        admobAdsAdaptive?.pause()
        super.onPause()
    }

    override fun onResume() {
        Log.e("Resume", " On resume")
        // The query reruns on every return to the foreground, so the list reflects the provider's
        // current rows.
        loaderManager.restartLoader(LOADER_ID, Bundle.EMPTY, this)
        super.onResume()
        // Purchase state is re-derived on each resume, using the subscription and one-time flags
        // in prefs.
        billingHelperSubscriptionSubsPrefMultiSKUS.queryPurchases()
        checkPurchase()
        admobAdsAdaptive?.resume()
        InAppUpdate.setImmediateUpdateOnResume(appUpdateManager, this)
    }

    fun launchPasswordScreen() {
        val pinIntent = Intent(this, PinActivity::class.java)
        // With CLEAR_TOP, an existing PinActivity in the task is brought forward and the
        // activities above it are finished.
        pinIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(pinIntent)
    }
    //=== A Trialdialog with the remaining free app counts
    fun showTrialDialog(remainingcoins: Int) {
        // String.format places the remaining count into the free_trial_info text; any failure
        // while building or showing the dialog is only printed.
        try {
            val builder = AlertDialog.Builder(this, R.style.AlertDialogThemeMaterialDark)
            builder.setTitle(R.string.free_trial_version)
                .setMessage(
                    java.lang.String.format(
                        resources.getString(R.string.free_trial_info),
                        remainingcoins
                    )
                )
                .setIcon(R.drawable.alert_icon)
                .setCancelable(false)
            builder.setNegativeButton(
                resources.getString(R.string.trial_options)
            ) { di, id ->

                //customdialog
                customdialog()
                di.dismiss()
            }
            builder.setPositiveButton(
                resources.getString(R.string.ok)
            ) { di, id ->
                if (remainingcoins > 0) {
                    AddActivity.launch(this, sessionPassword)
                } else { di.dismiss() }
            }
            val alert = builder.create()
            alert.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //====== A Trial free dialog with small ads or the proversion opportunities
    fun customdialog() {
        // The buttons are looked up through the dialog after setContentView, since they belong to
        // the layout shown in it.
        val dlg = Dialog(this, R.style.UploadDialog)
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val dialogbinding: ConsentDialogLayoutBinding
        dialogbinding = ConsentDialogLayoutBinding.inflate(layoutInflater)
        dlg.setContentView(dialogbinding.root)
        dlg.setCancelable(true)
        dlg.show()

        //=======================================================
        val showAdsButton = dlg.findViewById<View>(R.id.showadsbutton) as MaterialButton
        val proVersionButton = dlg.findViewById<View>(R.id.proversionbutton) as MaterialButton
        val basicAppButton = dlg.findViewById<View>(R.id.basicappbutton) as MaterialButton

        // For EU users whose stored ad id equals the fixed value compared here, the label switches
        // to enable_person_ads; the click handler below applies the same test.
        if (checkConsent.IsUserinEurope()) {
            if (prefs.adIdValue == "00000000-0000-0000-0000-000000000000") {
                showAdsButton.text = resources.getString(R.string.enable_person_ads)
            }
        }
        //Show ads button!
        showAdsButton.setOnClickListener {
            // Outside Europe this button only dismisses the dialog. Inside Europe it opens the
            // system ads privacy settings or the consent form, depending on the same ad id test.
            dlg.dismiss()

            //First Show the consentformoptions
            if (checkConsent.IsUserinEurope()) {
                //Check EU User consent
                //or if user has disabled the person ads
                //-Then let the user enable the person ads
                if (prefs.adIdValue == "00000000-0000-0000-0000-000000000000") {
                    startActivity(Intent("com.google.android.gms.settings.ADS_PRIVACY"))
                } else {
                    checkConsent.loadFormoptionsfromUserlink()
                }
            }
        }

        //Pro version button!
        proVersionButton.setOnClickListener {
            dlg.dismiss()
            //Lets open the Proversionmultivariant
            //and give all the options
            val buyIntent = Intent(this, SubscriptionActivityMulti::class.java)
            // CLEAR_TOP reuses an existing subscription screen in the task and finishes whatever
            // sits above it.
            buyIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(buyIntent)
        }
        //Basic app button!
        basicAppButton.setOnClickListener {
            dlg.dismiss()
        }
    }

    // === ShowProversionontynotice
    fun showProVersionOnlyDialog() {
        // Shows a dialog that back presses do not close; its only button dismisses it.
        val builder = AlertDialog.Builder(context, R.style.AlertDialogThemeMaterialDark)
        builder.setTitle(getString(R.string.pro_version_only_title))
            .setMessage(getString(R.string.pro_version_only_summary))
            .setIcon(R.drawable.alert_icon)
            .setCancelable(false)
        builder.setPositiveButton(
            R.string.ok
        ) { di, id ->
            di.dismiss()
        }
        val alert = builder.create()
        alert.show()
    }

    fun checkPurchase() {
        // isPurchased becomes true when either the subscription or the one-time purchase flag is
        // set: false and false give false, and any true gives true.
        if (!prefs.subscriptionPurchase && !prefs.oneTimePurchase) {
            prefs.setPurchased(false)
        } else {
            prefs.setPurchased(true)
        }
    }
    /**
     * Registered as a property initializer so the launcher exists before the activity starts, as
     * the Activity Result API requires; the pending-action flags decide what a grant unlocks.
     */
    private val requestMultiplePermissions: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            var permissionsgranted=false;
            for (entry in permissions.entries) {
                Log.e("DEBUG", "${entry.key} = ${entry.value}")
                if (!entry.value ){
                    permissionsgranted=false;
                }else{
                    permissionsgranted=true;
                }
            }
            // A pending backup request opens the backup dialog once permission is granted; when
            // permission is refused, the flags stay set.
            if (backupactive && permissionsgranted) {
                DialogBackupRestore()
                backupactive = false
            }
            if (shareactive && permissionsgranted) {
                shareactive = false
            }
            // Reveals and wires the encrypter button the same way initViews does when permissions
            // are already held.
            if (filemanageractive && permissionsgranted) {
                filemanageractive = false
                
                binding.textviewencrypt .visibility = View.VISIBLE
                fabLayout2!! .visibility = View.VISIBLE
                fab2 .visibility = View.VISIBLE
                fab2 .setOnClickListener(View.OnClickListener {
                    closeFABMenu()
                    startActivity(
                        Intent(
                            this,
                            EncrypterMainActivity::class.java
                        )
                    )
                })
            }
        }
    
    private fun isAllFileAccessPermissionGranted():Boolean {
        return Environment.isExternalStorageManager()
    }
    private fun requestPermission() {
    }
    override fun onStop() {
        super.onStop()
        Log.e("PassSafedirectory/", " Stopping MainActivity")
        
    }

    override fun finish() {
        // Routes every finish call, including the one in onClick, through finishAndRemoveTask.
        super.finishAndRemoveTask()
    }
    /**
     * One launcher serves both backup and restore; savethebackup and readbackup, set in
     * DialogBackupRestore, pick the branch that handles the reply, and each branch clears its own
     * flag.
     */
    private val backupRestoreLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->

            // Handle the returned Uri
            if (savethebackup && result.resultCode == RESULT_OK) {
                savethebackup = false
                writebackupfile = null
                Log.e("Backup", " Activity result request")
                val data: Intent? = result!!.data
                val uri: Uri? = data!!.data
                writebackupfile = uri
                if (uri != null) {
                    Log.e(
                        "PassSafedirectory/",
                        "Backup Uri is $uri"
                    )

                    //IF the Uri is OK Then back up
                    try {
                        val contentProviderClient: ContentProviderClient? =
                            context.contentResolver.acquireContentProviderClient("com.valvira.crypted.provider")
                        val safeContentProvider: SafeContentProvider? =
                            contentProviderClient?.getLocalContentProvider() as SafeContentProvider?
                        safeContentProvider!!.closeDB()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            contentProviderClient?.release()
                        } else {
                            contentProviderClient?.release()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    try {
                        DatabaseBackup(
                            this@MainActivity,
                            writebackupfile!!
                        ).execute()
                    } catch (e: Exception) { e.printStackTrace()
                    }
                }
            }
            // On a canceled backup, the code tries to delete the document at writebackupfile; a
            // missing document, an unsupported delete or a null Uri is caught and only logged.
            if (savethebackup && result.resultCode != RESULT_OK) {
                savethebackup = false
                try {
                    DocumentsContract.deleteDocument(contentResolver, writebackupfile!!)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    Log.e("Document", " Backup canceled and delete not found")
                } catch (e: UnsupportedOperationException) {
                    e.printStackTrace()
                    Log.e("Document", " Backup canceled and delete not found")
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    Log.e("Document", " Backup canceled and delete not found")
                }
            }

            //===================================================================
            //For the reading part
            if (readbackup && result.resultCode == RESULT_OK) {
                readbackup = false
                importbackupfile = null
                Log.e("Backup", " Activity result request")
                val data: Intent? = result!!.data
                val uri: Uri? = data!!.data
                importbackupfile = uri
                if (uri != null) {
                    // The read and write grant on the picked Uri goes to this app's own package.
                    grantUriPermission(
                        getPackageName(),
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                    
                    //Close the database before restoring
                    try {
                        val contentProviderClient: ContentProviderClient? =
                            context.contentResolver.acquireContentProviderClient("com.valvira.crypted.provider")
                        val safeContentProvider: SafeContentProvider? =
                            contentProviderClient?.getLocalContentProvider() as SafeContentProvider?
                        safeContentProvider!!.closeDB()
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            contentProviderClient?.release()
                        } else {
                            contentProviderClient?.release()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    //Now restore from this backed up uri
                    DatabaseRestoreSync(
                        this@MainActivity,
                        uri,
                        syncCheck
                    ).execute()
                }
            }
            // A canceled restore only clears its flag.
            if (readbackup && result.resultCode != RESULT_OK) {
                readbackup = false
                Log.e("Document", " Backup import canceled and delete not found")
            }
        }

    companion object {
        /**
         * The single loader id used by initLoader, every restart and onCreateLoader.
         */
        private const val LOADER_ID = 0

        /**
         * Fragment tag under which the about dialog is shown.
         */
        private const val DIALOG_ABOUT = "about"
        private const val PERMISSION_REQUEST_CODE = 2299
        const val PERMISSION_WRITE_STORAGE = 29
        @JvmStatic
        fun launch(activity: Activity, pass: String?) {
            // The password travels as "key_pass", which onCreate reads into sessionPassword.
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra("key_pass", pass)
            activity.startActivity(intent)
        }
    }
}
