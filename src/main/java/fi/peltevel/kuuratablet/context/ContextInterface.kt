package fi.peltevel.kuuratablet.context

import android.content.Context

/**
 * Implemented by callbacks that need an Android context, e.g. to show an error or reach the
 * activity that started a request.
 */
interface ContextInterface {
    /**
     * Called each time the callback needs a context.
     */
    fun retrieveContext(): Context
}
