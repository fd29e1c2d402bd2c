/*
 * Shows three checkmark buttons for the setup steps that report creation needs. The buttons start
 * disabled, and the presenter ticks them by calling appPermissionGranted, xodoInstalled and
 * xodoPermissionGranted, each of which simulates a click. When the third button changes state, its
 * listener asks the presenter to check features again. When onAllFeaturesLoaded is called, the
 * activity either forwards its extras to ReportsActivity and relays that result back, or finishes
 * with RESULT_OK.
 */
package fi.peltevel.kuuratablet.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import com.sackcentury.shinebuttonlib.ShineButton
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.databinding.ActivityReportFeaturesBinding
import fi.peltevel.kuuratablet.presenter.report.ReportFeaturesPresenter
import fi.peltevel.kuuratablet.util.Utils
import me.drakeet.support.toast.ToastCompat

class ReportFeaturesActivity : CrashlyticsStateActivity() {
    private lateinit var presenter : ReportFeaturesPresenter
    private lateinit var arguments: Intent

    private lateinit var btnAppPermission: ShineButton
    private lateinit var btnXodo: ShineButton
    private lateinit var btnXodoPermission: ShineButton

    companion object {

        const val START_ACTIVITY = "fi.peltevel.kuuratablet.activity"
        const val ACTIVITY_REPORTS = "fi.peltevel.kuuratablet.activity.ReportsActivity"
    }

    /**
     * Disabled so user taps cannot toggle the checkmarks; their state changes only through the
     * performClick calls below.
     */
    private fun initButton(btn: ShineButton) {
        btn.init(this)
        btn.isEnabled = false
    }

    private fun initializeButtons() {
        btnAppPermission = findViewById(R.id.shineCheckedPermission)
        initButton(btnAppPermission)
        // This runs before presenter is created, so it may only touch the button found above and
        // the static State.
        if (Utils.General.isAboveQ()) {   // no need to manually check external storage permission
            ReportFeaturesPresenter.State.appPermissionVerified = true
            appPermissionGranted()
        }

        btnXodo = findViewById(R.id.shineCheckedXodo)
        initButton(btnXodo)

        btnXodoPermission = findViewById(R.id.shineCheckedXodoPermission)
        initButton(btnXodoPermission)
        // The lambda reads presenter only when the state changes, so assigning presenter later in
        // onCreate does not fail as long as nothing ticks this button before then.
        btnXodoPermission.setOnCheckStateChangeListener{_, _ ->
            presenter.checkFeatures()
        }
    }

    fun appPermissionGranted() {
        btnAppPermission.performClick()
    }

    fun xodoInstalled() {
        btnXodo.performClick()
    }

    fun xodoPermissionGranted() {
        btnXodoPermission.performClick()
    }

    /**
     * initializeButtons must run after setContentView, because findViewById needs the inflated
     * layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding : ActivityReportFeaturesBinding =
            DataBindingUtil.setContentView(this, R.layout.activity_report_features)

        initializeButtons()
        presenter = ReportFeaturesPresenter()
        presenter.bindView(this)

        binding.presenter = presenter
        arguments = intent
    }

    override fun onResume() {
        super.onResume()

        presenter.onResume()
    }

    /**
     * requestCode is not checked and only the first grant is read; an empty array, as on a
     * cancelled request, takes the toast branch.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            presenter.onGoAppPermissionClicked()
        } else {
            ToastCompat.makeText(this, getString(R.string.permission_needed_external_storage_reports), Toast.LENGTH_LONG)
                .show()
        }
    }

    fun onAllFeaturesLoaded() {
        // A missing extra gives null, so the activity just returns RESULT_OK; a value equal to
        // ACTIVITY_REPORTS opens ReportsActivity with every extra, including its ARGS bundle.
        if (arguments.getStringExtra(START_ACTIVITY) == ACTIVITY_REPORTS) {
            val intent = Intent(this, ReportsActivity::class.java)
            intent.putExtras(arguments)

            startActivityForResult(intent, 3)
        }
        else {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * The request code is not checked: whatever ReportsActivity returns becomes this activity's
     * result unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setResult(resultCode, data)
        finish()
    }
}
