/*
 * Emits the states of one file upload into a LiveData scope: LOADING first, then an ERROR or
 * SUCCESS, returning early on the first failure. The uploader object is turned into a request
 * before any network call. Under legacy login fallback a CSRF token is fetched first and sent as a
 * header. The request then goes to the image endpoint for a Comment and to the report endpoint for
 * anything else.
 */
package fi.peltevel.kuuratablet.network

import android.content.Context

import androidx.lifecycle.LiveDataScope

import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.identity.LoginOperator
import fi.peltevel.kuuratablet.model.CsrfToken
import fi.peltevel.kuuratablet.model.UploaderObject
import fi.peltevel.kuuratablet.model.file.FileResponse

import fi.peltevel.kuuratablet.model.comment.Comment

internal suspend inline fun LiveDataScope<Response<FileResponse>>.createUploadFileBlock(
        uploaderObject: UploaderObject,
        context: Context
) {
    emit(Response(null, "", Status.LOADING))
    // Any failure while building the request is reported as a missing file, before the network is
    // touched.
    val fileRequest = try {
        uploaderObject.toFileRequest(context)
    } catch (e: Exception) {
        emit(Response(null, context.getString(R.string.file_not_found_upload), Status.ERROR))
        return
    }
    // With the legacy login fallback, a CSRF token is fetched and sent as a request header
    val csrfToken: CsrfToken?
    if (LoginOperator.getInstance().isLegacyFallback) {
        try {
            val service = RestClient.getInstance().service
            val tokenFromService: CsrfToken = service.getTokenSuspend()
            // A token whose status is false is a failed fetch; an exception during the fetch gets
            // a separate error string.
            if (tokenFromService.status) {
                csrfToken = tokenFromService
            } else {
                emit(Response(null, context.getString(R.string.token_failed), Status.ERROR))
                return
            }
        } catch (e: Exception) {
            emit(Response(null, context.getString(R.string.token_erorr), Status.ERROR))
            return
        }
    } else {
        csrfToken = null
    }
    // Without a token the map is empty, so both endpoints are called the same way; with one, the
    // token's header name maps to its value.
    val headers = if (csrfToken != null) mapOf(csrfToken.headerName to csrfToken.token) else emptyMap()
    try {
        val service = RestClient.getInstance().service
        val response = if (uploaderObject is Comment) {
            service.createImageFile(fileRequest, headers)
        } else {
            service.createReportFile(fileRequest, headers)
        }
        val fileResponse = response.toFileRequest()
        // The request's size is copied onto the parsed response, so a request of size 2048 yields
        // a response whose size reads 2048.
        fileResponse.size = fileRequest.size
        emit(Response(fileResponse, "", Status.SUCCESS))
    } catch (e: Exception) {
        // An exception without a localized message falls back to the literal "Error".
        emit(Response(null, e.localizedMessage ?: "Error", Status.ERROR))
    }
}
