package fi.peltevel.kuuratablet.data

import timber.log.Timber

/**
 * Debug-logs [message] and/or [exception] with this string as the tag, e.g.
 * `TAG.d(message = "loaded")` or `"saving".d()`. When only the receiver is given it is logged as
 * the message under the default tag.
 */
fun String.d(message: String? = null, exception: Throwable? = null) {
    // With both null the receiver is the message; otherwise it is the tag, and a null message logs
    // only the exception.
    if (message == null && exception == null) {
        Timber.d(this)
    } else {
        Timber.tag(this).d(exception, message)
    }
}
