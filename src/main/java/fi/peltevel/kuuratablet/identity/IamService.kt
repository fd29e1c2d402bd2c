package fi.peltevel.kuuratablet.identity

import android.content.Context

import fi.peltevel.kuuratablet.CrashlyticsKeys
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.json.model.user.Role
import fi.peltevel.kuuratablet.network.Response
import fi.peltevel.kuuratablet.network.RestClient
import fi.peltevel.kuuratablet.network.Status
import fi.peltevel.kuuratablet.network.isNetworkException

import java.net.ConnectException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import retrofit2.HttpException

import timber.log.Timber

class IamService {

    companion object {
        const val HEADER_AUTH = "Authorization"
        private const val PROTOCOL = "https"
        private const val BASE_URL = "$PROTOCOL://iam.service.example/"
        // test domain
        private const val BASE_URL_OLD = "$PROTOCOL://iam.test.service.example/"

        private var restClient =
            RestClient.getIsolatedInstance(BASE_URL, RestClient.AuthType.NO_AUTH)
        internal var iamService = restClient.getServiceFromClass(
            IamApiService::class.java)
        private val iamScope = CoroutineScope(Dispatchers.IO)

        @JvmStatic
        fun refreshIfNeeded() {
            if (getActiveToken() == null) return

            val tokenExpirationTimeRemainingMillis: Long =
                getActiveToken()!!.expirationTimestampMillis - System.currentTimeMillis()
            if (tokenExpirationTimeRemainingMillis < getActiveToken()!!.expiresIn / 2) {
                iamScope.launch {
                    refreshToken()
                }
            }
        }

        internal suspend fun refreshToken() {
            try {
                val refreshToken = getActiveToken()!!.refreshToken
                val iamToken = iamService.login(
                    refreshToken = refreshToken, grantType = GrantType.REFRESH_TOKEN.fieldValue
                )
                iamToken.refreshToken = refreshToken
                saveToken(iamToken)
            } catch (e: Exception) {
                if (!e.isNetworkException()) {
                    e.printStackTrace()
                    saveToken(null)
                }
                if (e.isNetworkException()) CrashlyticsKeys.logException("Assertion Error", "IamService.refreshToken() No Internet")
            }
        }

        private fun saveToken(iamToken: IamToken?) {
            Timber.d("Token saved ${iamToken != null}")
            LoginOperator.getInstance().logOutObservable.onNext(iamToken == null)
            DataSource.prefsManager.saveToken(iamToken)
        }

        fun getActiveToken(): IamToken? {
            return DataSource.prefsManager.getToken()
        }

        fun getProjectIdsAsync(): Deferred<List<String>?> {
            return iamScope.async {
                try {
                    val activeToken = getActiveToken()!!
                    iamService.getProjectIds(
                        activeToken.bearer,
                        activeToken.uuid
                    ).also {
                        Timber.d(it.toString())
                    }
                } catch (e: Exception) {
                    Timber.d(e)
                    if (e.isNetworkException())
                        throw ConnectException("No Internet")
                    else
                        null
                }
            }
        }

        fun getUserRolesAsync(): Deferred<List<Role>> {
            return iamScope.async {
                try {
                    iamService.getUserRole(getActiveToken()!!.bearer,
                        getActiveToken()!!.uuid)
                } catch (e: Exception) {
                    emptyList<Role>()
                }
            }
        }

        suspend fun loginAsync(username: String, password: String, context: Context): Response<Boolean> {
            return try {
                saveToken(iamService.login(username, password, grantType = GrantType.INITIAL_LOGIN.fieldValue))
                Response(true, status = Status.SUCCESS)
            } catch (e: Exception) {
                when {
                    e is HttpException -> Response(
                        false,
                        context.getString(R.string.invalid_username_or_password),
                        Status.ERROR
                    )
                    e.isNetworkException() -> {
                        val isTokenValid = getActiveToken()?.expirationTimestampMillis?.let {
                            return@let it > System.currentTimeMillis()
                        } ?: false
                        Response(
                            isTokenValid,
                            context.getString(R.string.no_internet),
                            Status.ERROR
                        )
                    }
                    else -> {
                        throw IllegalStateException()
                    }
                }
            }
        }

        /**
         * Points the sign-in calls at another host, as DiscoveryService.setDefaultUrlTo does for discovery
         */
        fun setDefaultUrlTo(url: String) {
            val fixedEndpoint = if (url.endsWith("/")) url else "$url/"
            restClient = RestClient.getIsolatedInstance(fixedEndpoint, RestClient.AuthType.NO_AUTH)
            iamService = restClient.getServiceFromClass(IamApiService::class.java)
        }

        enum class GrantType(val fieldValue: String) {
            INITIAL_LOGIN("password"),
            REFRESH_TOKEN("refresh_token")
        }
    }
}
