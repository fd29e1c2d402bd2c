package fi.peltevel.kuuratablet.connection

import fi.peltevel.kuuratablet.model.CsrfToken

/**
 * Receives the outcome of a CSRF token request.
 */
interface OnCsrfTokenListener {
    /**
     * Callback called after new [csrftoken][CsrfToken] is received.
     *
     * @param token New [csrftoken][CsrfToken].
     */
    fun onTokenReceived(token: CsrfToken)

    /**
     * Callback called if [csrftoken][CsrfToken]
     * is waited for and finally received but not found.
     */
    fun onTokenError()

    /**
     * Callback called if [csrftoken][CsrfToken]
     * is waited for but failed to retrieve.
     */
    fun onTokenFailed()
}
