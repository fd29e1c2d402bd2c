/*
 * Runs the app's login. It tries IAM token login first and falls back to a legacy cookie login
 * when that fails or when the fallback is already on. One shared instance is built by create and
 * read through getInstance. initializeForProject points the REST client at the project, fetches a
 * cookie in the background and schedules a periodic LoginWorker. cookieState, callbackRef and
 * isLegacyFallback are shared by the coroutines on the IO scope, and logOutObservable emits true
 * whenever the cookie login is rejected or fails for a reason other than the network.
 */
package fi.peltevel.kuuratablet.identity

import android.app.AlertDialog
import android.content.Context

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf

import fi.peltevel.kuuratablet.CrashlyticsKeys
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.data.Settings.Companion.settings
import fi.peltevel.kuuratablet.json.model.Project
import fi.peltevel.kuuratablet.model.Login
import fi.peltevel.kuuratablet.model.User
import fi.peltevel.kuuratablet.network.KuuraService
import fi.peltevel.kuuratablet.network.Response
import fi.peltevel.kuuratablet.network.Status
import fi.peltevel.kuuratablet.network.isNetworkException
import fi.peltevel.kuuratablet.work.LoginWorker

import io.reactivex.subjects.BehaviorSubject

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginOperator(private val context: WeakReference<Context>) {
    /**
     * The SupervisorJob keeps one failing launch from cancelling the other coroutines in this
     * scope.
     */
    private val loginOperatorScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Holds the outcome of the last loginForCookie call. onNetworkAvailable reads it to decide
     * whether to retry, and createRefreshWorker reads it to set the worker's first delay.
     */
    private var cookieState = CookieState.NO_COOKIE
    /**
     * The weak reference keeps the listener from being held here. It is cleared after the first
     * success, so onLoginSuccess fires at most once per initializeForProject.
     */
    private var callbackRef = WeakReference<Login.OnLoginListener>(null)
    /**
     * A BehaviorSubject replays the latest value to new subscribers, so a late subscriber still
     * sees whether the user was logged out. It starts as false.
     */
    val logOutObservable = BehaviorSubject.createDefault<Boolean>(false)
    /**
     * login sets this once IAM fails, and nothing in this class sets it back. While it is true,
     * login skips IAM, loginHeaders sends no Authorization and refreshToken does nothing.
     */
    var isLegacyFallback = false

    /**
     * Needs settings.currentUser and a live context, or the !! operators throw.
     */
    private fun createRefreshWorker() {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // The worker runs every 15 minutes, within the last 5 minutes of each period. It starts at
        // once when no cookie is held and after 15 minutes otherwise. initializeForProject calls
        // this right after launching loginForCookie, so the delay may reflect the state from
        // before that login.
        val work = PeriodicWorkRequest.Builder(
            LoginWorker::class.java, 15, TimeUnit.MINUTES,
            5, TimeUnit.MINUTES
        )
            .setConstraints(constraints)
            .setInitialDelay(if (cookieState != CookieState.COOKIE) 0 else 15, TimeUnit.MINUTES)
            .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
            // The password stays out of the work's stored input; the worker logs in with the
            // user stored in the settings.
            .setInputData(workDataOf(
                USERNAME to settings.currentUser!!.username))
            .addTag(LOGIN_TAG)
            .build()

        // REPLACE means calling this again, once per initializeForProject, cancels the pending
        // refresh and restarts the schedule.
        WorkManager.getInstance(context.get()!!).enqueueUniquePeriodicWork(
            LOGIN_TAG, ExistingPeriodicWorkPolicy.REPLACE, work)
    }

    private fun createRestClientForProject(project: Project) {
        KuuraService.createService(project.baseUrl)
    }

    /**
     * The result is read back from cookieState after loginForCookie. COOKIE gives SUCCESS with an
     * empty message, WAITING_FOR_NETWORK gives no_internet, and NO_COOKIE gives the
     * invalid-credentials text. A missing context gives an empty message.
     */
    private suspend fun initiateLegacyLogin(username: String, password: String): Response<Boolean> {
        KuuraService.createDefaultService()

        val user = User()
        user.username = username
        user.password = password

        loginForCookie(user)

        val success = cookieState == CookieState.COOKIE
        val status = if (success) Status.SUCCESS else Status.ERROR
        val message = when (cookieState) {
            CookieState.WAITING_FOR_NETWORK -> context.get()?.getString(R.string.no_internet)
            CookieState.NO_COOKIE -> {
                context.get()?.getString(R.string.invalid_username_or_password)
            }
            else -> ""
        }

        return Response(success, message ?: "", status)
    }

    /**
     * Suspends until OK is pressed. The dialog cannot be cancelled, so the button is the only way
     * to resume. It must run on the main thread, which is why login switches to Dispatchers.Main.
     */
    internal suspend fun showAlertDialog(context: Context) = suspendCoroutine<Boolean> {
        val dialog = AlertDialog.Builder(context)
            .setMessage(R.string.legacy_information)
            .setNeutralButton(R.string.ok) { _, _ -> it.resume(true) }
            .setCancelable(false)
            .create()

        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    val loginHeaders: Map<String, String>
        get() {
            val headers = mutableMapOf<String, String>()
            if (!isLegacyFallback) {
                // Throws if IAM holds no active token.
                headers["Authorization"] = IamService.getActiveToken()!!.bearer
            }
            return headers
        }

    /**
     * In legacy mode the callback fires at once on the caller's thread. Otherwise it fires on the
     * main thread after the cookie login succeeds. The refresh worker is scheduled in both cases.
     */
    fun initializeForProject(project: Project, callback: Login.OnLoginListener) {
        callbackRef = WeakReference(callback)

        if (!isLegacyFallback) {
            createRestClientForProject(project)
            loginOperatorScope.launch {
                loginForCookie()
            }
        } else callback.onLoginSuccess()

        createRefreshWorker()
    }

    suspend fun login(
        username: String,
        password: String,
        context: Context
    ): Response<Boolean> =
        loginOperatorScope.async {
            val response = try {
                if (isLegacyFallback) {
                    // error throws IllegalStateException, which the catch below turns into null.
                    // This sends the call straight to the legacy path.
                    error("url changed")
                }

                IamService.loginAsync(username, password, context)
            } catch (e: IllegalStateException) {
                null
            }

            // IAM login failed, so switch to the legacy cookie login
            if (response == null) {
                // Set before the legacy attempt, so it stays true even if the legacy login fails.
                isLegacyFallback = true

                val legacyResponse = initiateLegacyLogin(username, password)
                if (legacyResponse.status == Status.SUCCESS) {
                    withContext(Dispatchers.Main) {
                        showAlertDialog(context)
                    }
                }
                return@async legacyResponse
            }

            return@async response
        }.await()

    /**
     * With no user given, it uses the stored settings user.
     */
    suspend fun loginForCookie(user: User? = null) {
        try {
            val user = user ?: settings.currentUser!!
            val response = KuuraService.login(true, user.username, user.password)

            // The login counts only when both status and login are true.
            if (!response.status || !response.login) {
                logOutObservable.onNext(true)
                cookieState = CookieState.NO_COOKIE
            } else {
                logOutObservable.onNext(false)
                withContext(Dispatchers.Main) {
                    callbackRef.get()?.onLoginSuccess()
                    // Clearing stops later retries, such as those from onNetworkAvailable, from
                    // calling the listener again.
                    callbackRef.clear()
                }
                cookieState = CookieState.COOKIE
            }
        } catch (e: Exception) {
            // A network failure does not log the user out. It leaves WAITING_FOR_NETWORK so that
            // onNetworkAvailable can retry.
            if (!e.isNetworkException()) {
                CrashlyticsKeys.logException(
                    "Logged in",
                    e.localizedMessage ?: "error when logging in with cookie"
                )
                cookieState = CookieState.NO_COOKIE
                logOutObservable.onNext(true)
            } else {
                cookieState = CookieState.WAITING_FOR_NETWORK
            }
        }
    }

    fun onNetworkAvailable() {
        loginOperatorScope.launch {
            // Retries only when the last attempt failed because of the network.
            if (cookieState == CookieState.WAITING_FOR_NETWORK) {
                loginForCookie()
            }
        }
    }

    fun refreshToken() = loginOperatorScope.launch {
        if (!isLegacyFallback) {
            IamService.refreshIfNeeded()
        }
    }

    companion object {
        /**
         * Calling getInstance before create throws UninitializedPropertyAccessException.
         */
        private lateinit var instance: LoginOperator
        const val LOGIN_TAG = "login"
        const val USERNAME = "USERNAME"
        const val PASSWORD = "PASSWORD"

        fun create(appContext: Context) {
            // Replaces any earlier instance, along with its scope and state.
            instance = LoginOperator(WeakReference(appContext))
        }

        fun getInstance(): LoginOperator = instance
    }
}
