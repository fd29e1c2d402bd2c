/*
 * Shares app-wide a weak reference to the current activity; reading it before assignment throws.
 */
package fi.peltevel.kuuratablet.app

import fi.peltevel.kuuratablet.activity.CrashlyticsStateActivity
import java.lang.ref.WeakReference

object AppController {
    lateinit var currentRunningActivity: WeakReference<CrashlyticsStateActivity>
}
