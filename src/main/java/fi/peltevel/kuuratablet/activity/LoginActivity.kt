/*
 * Runs the login screen, which stands between app start and the main screen. onCreate may first
 * wipe the previous session. It then asks for fine location and, below Android 10, storage
 * permission; any refusal finishes the activity, and each grant resumes the chain in
 * onRequestPermissionsResult. With permissions held, checkLatestVersion either shows an update
 * dialog or calls onEverythingReady, which binds the presenters, wires the form and logs in at
 * once when a user is saved. The presenter answers through the public UI methods such as
 * onLoginError, showProgressBar and continueToMain.
 */
package fi.peltevel.kuuratablet.activity

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Window
import android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import fi.peltevel.kuuratablet.CrashlyticsKeys
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.dialog.ChangeLogDialog
import fi.peltevel.kuuratablet.dialog.NewUpdateDialog
import fi.peltevel.kuuratablet.dialog.ProgressDialogWithText
import fi.peltevel.kuuratablet.identity.DiscoveryService
import fi.peltevel.kuuratablet.network.GenericErrorHandler
import fi.peltevel.kuuratablet.network.RestClient
import fi.peltevel.kuuratablet.presenter.DestiaLoginPresenter
import fi.peltevel.kuuratablet.presenter.LoginPresenter
import fi.peltevel.kuuratablet.util.Utils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import me.drakeet.support.toast.ToastCompat
import timber.log.Timber

/**
 * Request code that comes back in onRequestPermissionsResult; it must differ from
 * PERMISSION_EXTERNAL_STORAGE so the two answers can be told apart.
 */
private const val PERMISSION_FINE_LOCATION  = 37

private const val PERMISSION_EXTERNAL_STORAGE = 3737

class LoginActivity : CrashlyticsStateActivity() {

    /**
     * LOGGED_OUT is the boolean Intent extra read in onCreate; CHANGE_LOG is the fragment tag used
     * when the change log dialog is shown.
     */
    companion object {
        const val LOGGED_OUT = "userLoggedOut"
        const val CHANGE_LOG = "fi.peltevel.changelog"
    }

    /**
     * Assigned in onEverythingReady, so it must not be read before that call has run.
     */
    lateinit var presenter: LoginPresenter
    private lateinit var progressBar: ProgressDialogWithText
    /**
     * Uses the main dispatcher, so code after the await in checkLatestVersion can touch views
     * directly; onDestroy cancels it.
     */
    var loginActivityScope = CoroutineScope(Dispatchers.Main)

    /**
     * Set by continueWhenResumed and never cleared here, so once true, every later onResume reruns
     * onEverythingReady.
     */
    private var continueWhenResumed = false

    private lateinit var etUsername: EditText
    private lateinit var etPassword: EditText
    private lateinit var btnLogin: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(FLAG_FULLSCREEN, FLAG_FULLSCREEN)
        setContentView(R.layout.activity_login)

        // Collection is turned on before any other startup work, so failures from here on are
        // reported.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        // A missing extra counts as not logged out.
        val loggedOut = intent.getBooleanExtra(LOGGED_OUT, false)

        // On logout, cookies, the shared client, cached data and settings are cleared before any
        // version check or login form setup. This keeps the previous session from being reused.
        if (loggedOut) {
            CrashlyticsKeys.set("Logged in", false)
            RestClient.getCookieJar().clear()
            RestClient.clear()
            DataSource.deleteAllCachedData()
            Settings.deleteAllCachedData(this)
            CrashlyticsKeys.set("Project Preferences Loaded", false)
        }

        progressBar = ProgressDialogWithText(this, R.string.loading)

        // Each check starts a permission request and returns false when the permission is missing,
        // and setup stops here. Storage is checked only once location is held, and the rest
        // resumes from onRequestPermissionsResult.
        if (!hasAccessFineLocationPermission()) return
        if (!hasExternalStoragePermission()) return

        findViewById<ImageView>(R.id.imageView2).setOnClickListener {
            presenter.onDorradorClicked()
        }

        checkLatestVersion()
    }

    private fun checkLatestVersion() {
        // Stays visible while the request runs; onEverythingReady dismisses it.
        progressBar.show()

        loginActivityScope.launch {
            try {
                // await suspends without blocking the main thread, and the result is handled back
                // on the main dispatcher.
                val response = DiscoveryService.checkLatestVersionAsync().await()
                // Offer the update when the published version is newer than this build
                if (response.version > 186) {
                    showUpdateDialog(response.appUrl)
                } else {
                    onEverythingReady()
                }
            } catch (e: Exception) {
                // A cancellation comes from onDestroy, and this activity is then left alone.
                if (e is CancellationException) throw e
                // An IllegalStateException shows the no-updates message, and any other error goes
                // to the generic handler. Either way login setup continues, so a failed check
                // never blocks login.
                if (e is IllegalStateException) {
                    Utils.View.showToast(this@LoginActivity, R.string.no_updates_available)
                } else {
                    GenericErrorHandler.handleError(e, this@LoginActivity)
                }
                onEverythingReady()
            }
        }
    }

    private fun hasAccessFineLocationPermission(): Boolean {
        return hasPermission(ACCESS_FINE_LOCATION, PERMISSION_FINE_LOCATION)
    }

    private fun hasExternalStoragePermission(): Boolean {
        // From Android 10 (Q) on, nothing is requested and the permission counts as granted.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            hasPermission(WRITE_EXTERNAL_STORAGE, PERMISSION_EXTERNAL_STORAGE)
        } else {
            true
        }
    }

    /**
     * Returns true when the permission is granted. Otherwise it starts an asynchronous request and
     * returns false, and the answer arrives in onRequestPermissionsResult under permissionCode.
     */
    private fun hasPermission(permission: String, permissionCode: Int): Boolean {
        return if (ContextCompat.checkSelfPermission(this, permission) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this, arrayOf(permission), permissionCode)
            false
        } else {
            true
        }
    }

    private fun showUpdateDialog(appUrl: String?) {
        // This path does not call onEverythingReady, so the login form is not wired while the
        // update dialog is offered.
        val newUpdateDialog = NewUpdateDialog().apply { this.appUrl = appUrl }
        newUpdateDialog.show(supportFragmentManager, NewUpdateDialog::class.java.simpleName)
    }

    fun continueToMain() {
        // finish drops this screen from the back stack, so Back from the main screen does not
        // return here.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Defers readiness until the activity is next in the foreground, where onResume performs it.
     */
    fun continueWhenResumed() {
        continueWhenResumed = true
    }

    // region UI Events
    fun hideProgressBar() {
        // Exceptions from the dialog are ignored, so callers need not check its state first.
        try {
            if (progressBar.isShowing) {
                progressBar.dismiss()
            }
        } catch (e: Exception) { }
    }

    fun onEverythingReady() {
        Timber.d("onEverythingReady()")
        progressBar.dismiss()

        // A new presenter is created and bound on every call, including repeated calls from
        // onResume.
        presenter = LoginPresenter()
        presenter.bindView(this)

        // This second presenter is bound to the same activity, but no reference to it is kept
        // here.
        DestiaLoginPresenter().bindView(this)

        etUsername = findViewById(R.id.etUsername)
        etPassword = findViewById(R.id.etPassword)

        btnLogin = findViewById(R.id.btnLogin)

        findViewById<ImageView>(R.id.ivShowHidePass).setOnClickListener {
            // Clicks are blocked during the swap. If the text is currently shown plainly, it is
            // masked again; otherwise it is revealed. For example, the first tap on a fresh,
            // masked field reveals the password and shows the hide icon.
            it.isClickable = false
            if (etPassword.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
                etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                (it as ImageView).setImageResource(R.drawable.ic_show)
            } else {
                etPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                (it as ImageView).setImageResource(R.drawable.ic_hide)
            }
            // Swapping the transformation method can move the cursor, so it is put back at the end
            // of the text.
            etPassword.setSelection(etPassword.text.length)
            (it as ImageView).isClickable = true
        }

        btnLogin.setOnClickListener {
            // The button stays disabled until onLoginError enables it again, which keeps a second
            // tap from sending another login.
            btnLogin.isEnabled = false
            presenter.onLoginClicked(etUsername.text.toString(), etPassword.text.toString())
        }

        // Saved credentials fill the form, and performClick runs the same listener, so login
        // starts without user input.
        if (Settings.settings.hasCurrentUser()) {
            etUsername.setText(Settings.settings.currentUser!!.username)
            etPassword.setText(Settings.settings.currentUser!!.password)
            btnLogin.performClick()
        }
    }

    fun onLoginError(msg: String) {
        // Only an exact match with the invalid-credentials string is shown inline on the password
        // field; every other message becomes a toast.
        if (msg == getString(R.string.invalid_username_or_password)) {
            etPassword.error = msg
        } else {
            Utils.View.showToast(this, msg)
        }

        btnLogin.isEnabled = true
    }

    fun showProgressBar() {
        try {
            if (!progressBar.isShowing) {
                progressBar.show()
            }
        } catch (e: Exception) {
        }
    }

    fun showChangeLog() {
        ChangeLogDialog().show(
            supportFragmentManager,
            CHANGE_LOG
        )
    }
    // endregion UI Events

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            PERMISSION_FINE_LOCATION -> {
                // On a grant, storage is checked next, and that check may start its own request
                // and stop here. On a denial, a toast is shown and the activity finishes.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasExternalStoragePermission()) {
                        checkLatestVersion()
                    }
                } else {
                    ToastCompat.makeText(
                        this,
                        getString(R.string.permission_needed),
                        Toast.LENGTH_LONG
                    ).show()
                    finish()
                }
            }

            PERMISSION_EXTERNAL_STORAGE -> {
                // Location was granted before this request could start, so a grant here goes
                // straight to the version check.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkLatestVersion()
                } else {
                    ToastCompat.makeText(
                        this,
                        getString(R.string.permission_needed_external_storage),
                        Toast.LENGTH_LONG
                    ).show()
                    finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (continueWhenResumed) {
            onEverythingReady()
        }
    }

    override fun onDestroy() {
        // Cancelling before super keeps a pending version check from calling onEverythingReady on
        // a destroyed activity.
        loginActivityScope.cancel()
        super.onDestroy()
    }
}
