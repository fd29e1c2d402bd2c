package fi.peltevel.kuuratablet.work

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import fi.peltevel.kuuratablet.identity.LoginOperator

/**
 * Gives LoginWorker the app's LoginOperator. Other worker classes are left to the default
 * factory (null).
 */
class LoginWorkFactory(private val loginOperator: LoginOperator) : WorkerFactory() {

    /**
     * Returning null for other classes lets WorkManager fall back to its default reflection-based
     * factory for them.
     */
    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? =
        if (workerClassName == LoginWorker::class.java.name) {
            LoginWorker(appContext, workerParameters, loginOperator)
        } else null
}
