/*
 * Runs the login screen's flow. onLoginClicked shows progress, stores the trimmed credentials and
 * starts the suspend login in the activity's coroutine scope. login checks the input, calls
 * LoginOperator, then waits for the user roles from IamService before onLoginSuccess runs; any
 * failure goes to onLoginError instead. On success the current user in Settings is created or
 * updated, then either the changelog or the main screen is shown; on error any stored user and
 * cached data are wiped.
 */
package fi.peltevel.kuuratablet.presenter

import android.content.Context
import fi.peltevel.kuuratablet.CrashlyticsKeys
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.LoginActivity
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.dialog.ChangeDiscoveryDialog
import fi.peltevel.kuuratablet.identity.IamService
import fi.peltevel.kuuratablet.identity.LoginOperator
import fi.peltevel.kuuratablet.json.model.user.Role
import fi.peltevel.kuuratablet.model.Login
import fi.peltevel.kuuratablet.network.Status
import fi.peltevel.kuuratablet.util.Utils
import kotlinx.coroutines.launch

class LoginPresenter : BasePresenter<LoginActivity>(), Login.OnLoginListener {
    /**
     * Counts taps in onDorradorClicked; every seventh tap opens the discovery dialog.
     */
    private var counter = 0
    /**
     * Set in onLoginClicked before login runs; onLoginSuccess reads both when it creates a new
     * user, and reading them earlier would throw.
     */
    lateinit var username: String
    lateinit var password: String

    /**
     * Filled by login just before onLoginSuccess, which hands it to Settings.
     */
    private var userRoles: List<Role>? = null

    fun onLoginClicked(username: String, password: String) = view!!.loginActivityScope.launch {
        view?.showProgressBar()
        this@LoginPresenter.username = username.trim()
        this@LoginPresenter.password = password.trim()
        login(username, password)

    }

    override fun retrieveContext(): Context {
        return context
    }

    override fun onLoginSuccess() {
        view?.hideProgressBar()
        // With no stored user a new one is created and saved; otherwise the existing user is kept
        // and only its roles are refreshed.
        if (!Settings.settings.hasCurrentUser()) Settings.initializeAndSaveUser(username, password, context, userRoles) else {
            Settings.settings.currentUser!!.userRoles = userRoles
            Settings.settings.save(context)
        }

        val prefs = view!!.getSharedPreferences("fi.peltevel.changelog", 0)

        // Defaults to -1 when nothing is stored, so a first login always shows the changelog.
        val prevCode = prefs.getInt("fi.peltevel.changelog", -1)

        // Example: a stored 185 is replaced by 186 and the changelog opens; the next login reads
        // 186 and goes to main.
        if (prevCode < 186) {
            prefs.edit().putInt("fi.peltevel.changelog", 186).apply()
            view?.showChangeLog()
        } else {
            view?.continueToMain()
        }
    }


    override fun onLoginError(msg: String) {
        view?.hideProgressBar()
        // Wiping only happens when a user was stored, so a failed first login leaves nothing to
        // clean.
        if (Settings.settings.hasCurrentUser()) {
            Settings.settings.currentUser = null
            Settings.settings.save(context)
            CrashlyticsKeys.set("Logged in", false)
            CrashlyticsKeys.set("Project Preferences Loaded", false)
            DataSource.deleteAllCachedData()
            Settings.deleteAllCachedData(context)
        }

        view?.onLoginError(msg)
    }

    fun onDorradorClicked() {
        // Example: taps 7, 14 and 21 open the dialog, others do nothing.
        counter++
        if (counter % 7 == 0) {
            showChangeDiscoveryDialog()
        }
    }

    private fun showChangeDiscoveryDialog() {
        // Show dialog where user can set discovery manually
        val infoDialog = ChangeDiscoveryDialog()
        // Assumes the presenter's context is a LoginActivity; any other context makes the cast
        // throw.
        infoDialog.show((context as LoginActivity).supportFragmentManager, "ChangeDiscovery")
    }

    suspend fun login(username: String, password: String) {
        if (!Utils.Validator.validateUsernameAndPassword(username, password)) {
            onLoginError(context.getString(R.string.invalid_username_or_password))
            return
        }

        val response = LoginOperator.getInstance().login(username, password, context)

        if (response.status == Status.ERROR) {
            this.onLoginError(response.message)
            return
        }

        // Suspends until the roles arrive, so onLoginSuccess always sees them set.
        userRoles = IamService.getUserRolesAsync().await()
        view?.hideProgressBar()
        this.onLoginSuccess()
    }
}
