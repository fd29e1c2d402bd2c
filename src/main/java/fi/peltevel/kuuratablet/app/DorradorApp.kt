/*
 * Sets up process-wide singletons when the application starts and gives WorkManager a
 * configuration whose worker factory carries the login operator. The work configuration reads
 * LoginOperator.getInstance(), which comes after the LoginOperator.create call in onCreate.
 */
package fi.peltevel.kuuratablet.app

import android.util.Log
import androidx.multidex.MultiDexApplication
import androidx.room.Room
import androidx.work.Configuration
import fi.peltevel.kuuratablet.data.DataSource
import fi.peltevel.kuuratablet.data.DorradorDatabase
import fi.peltevel.kuuratablet.data.PrefsManager
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.identity.LoginOperator
import fi.peltevel.kuuratablet.identity.ProjectIdentityProvider
import fi.peltevel.kuuratablet.network.RestClient
import fi.peltevel.kuuratablet.network.WebController
import fi.peltevel.kuuratablet.work.LoginWorkFactory

class DorradorApp : MultiDexApplication(), Configuration.Provider {

    override fun onCreate() {
        super.onCreate()
        Settings.initialize(this)
        LoginOperator.create(this)
        RestClient.initializeCookieJar(this)
        val prefsManager = PrefsManager(this)
        DataSource.prefsManager = prefsManager
        val database = Room.databaseBuilder(
            applicationContext,
            DorradorDatabase::class.java,
            "dorrador-db")
            .fallbackToDestructiveMigration()
            .build()
        // DataSource holds no database until this line; anything reading dorradorDb earlier fails.
        DataSource.dorradorDb = database
        WebController.projectProvider = ProjectIdentityProvider(this)
    }

    override fun getWorkManagerConfiguration(): Configuration =
        Configuration.Builder()
            .setMinimumLoggingLevel(Log.DEBUG)
            .setWorkerFactory(LoginWorkFactory(LoginOperator.getInstance()))
            .build()
}
