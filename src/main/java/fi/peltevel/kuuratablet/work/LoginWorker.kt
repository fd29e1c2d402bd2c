package fi.peltevel.kuuratablet.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import fi.peltevel.kuuratablet.identity.LoginOperator
import fi.peltevel.kuuratablet.model.User
import fi.peltevel.kuuratablet.network.isNetworkException
import timber.log.Timber

/**
 * The periodic login refresh that LoginOperator schedules: refreshes the IAM token when it is
 * about to expire, then logs in again so the backend session cookie stays valid. A network
 * failure is retried with the request's backoff.
 */
class LoginWorker(
    context: Context,
    params: WorkerParameters,
    private val loginOperator: LoginOperator
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val username = inputData.getString(LoginOperator.USERNAME)
        val password = inputData.getString(LoginOperator.PASSWORD)
        return try {
            loginOperator.refreshToken().join()
            // Without credentials in the request, the user stored in the settings is used.
            val user = if (username != null && password != null) {
                User().apply {
                    this.username = username
                    this.password = password
                }
            } else null
            loginOperator.loginForCookie(user)
            Result.success()
        } catch (e: Exception) {
            Timber.d(e, "Login refresh failed")
            if (e.isNetworkException()) Result.retry() else Result.failure()
        }
    }
}
