/*
 * Network helpers: one classifies connection-level failures, and one turns a raw response into a
 * file response that carries its Location header.
 */
package fi.peltevel.kuuratablet.network

import fi.peltevel.kuuratablet.model.file.FileResponse
import fi.peltevel.kuuratablet.util.Utils
import okhttp3.ResponseBody
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

fun Throwable.isNetworkException() = this is UnknownHostException
  || this is SocketTimeoutException
  || this is ConnectException

/**
 * Requires a non-null ResponseBody, otherwise the !! or the cast throws.
 */
fun <T> Response<T>.toFileRequest() =
  Utils.General.deserializeFromJson((body()!! as ResponseBody).string(), FileResponse::class.java)
    .apply { locationHeader = headers().get("Location") }
