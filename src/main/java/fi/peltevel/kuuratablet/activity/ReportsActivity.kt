/*
 * Shows the report form. It reads a folder id and a required starting location from the ARGS
 * bundle and hands them to ReportsPresenter. It then binds the presenter and its report to the
 * layout and loads the file tree and templates. A chain of tap-target prompts guides the user:
 * each step runs only when the previous step's flag is set and its own is not, then sets its own
 * flag. The order is template spinner, folder button after a template selection, edit icon, view
 * icon, file name, description and done button.
 */
package fi.peltevel.kuuratablet.activity

import android.annotation.SuppressLint
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ScrollView
import androidx.databinding.DataBindingUtil
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.databinding.ActivityReportsBinding
import fi.peltevel.kuuratablet.model.Report
import fi.peltevel.kuuratablet.presenter.report.ReportsPresenter
import fi.peltevel.kuuratablet.util.Utils
import fi.peltevel.kuuratablet.view.SameItemSelectionSpinner
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal

class ReportsActivity : CrashlyticsStateActivity() {
    /**
     * Flags are never reset or saved, so each prompt appears at most once per activity instance.
     */
    private var hasShownStartIntro = false
    private var hasShownFileNameIntro = false
    private var hasShownDescriptionIntro = false
    private var hasShownDoneIntro = false
    private var hasShownEditIntro = false
    private var hasShownViewIntro = false
    private var hasShownFoldersIntro = false

    private lateinit var spinnerTemplate: SameItemSelectionSpinner
    private lateinit var presenter: ReportsPresenter

    companion object {
        const val ARGS = "fi.peltevel.kuuratablet.activity.reports"
        const val ARG_LOCATION = "DefaultStartingLocation"
        const val REPORT_PREFS = "fi.hotolabs.kuuratablet.activity.reports.prefs"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding : ActivityReportsBinding = DataBindingUtil.setContentView(this, R.layout.activity_reports)

        // The ARGS bundle and its location are required, and a missing one throws here or at
        // setLocation; the folder id falls back to -1.
        val arguments = intent.getBundleExtra(ARGS)!!
        val defaultFolder = arguments.getInt("folderId", -1)
        val defaultLocation = arguments.getParcelable<Location>(ARG_LOCATION)

        spinnerTemplate = findViewById(R.id.spinnerTemplate)

        presenter = ReportsPresenter()
        presenter.bindView(this)
        presenter.report.setLocation(defaultLocation!!)
        presenter.setDefaultFolderId(defaultFolder)

        binding.presenter = presenter;
        binding.report = presenter.report

        presenter.loadFileTree()
        consumeEventsListeners()
        hideKeyboardAndStartPrompt()
    }

    /**
     * A listener that returns true consumes the touch, so a field is blocked only from when its
     * prompt was shown until the done prompt is pressed or dismissed. Before and after that
     * window, touches reach the field normally.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun consumeEventsListeners() {
        // Prevent editing while tutorial is running
        findViewById<EditText>(R.id.etFileName).setOnTouchListener(View.OnTouchListener { _, _ ->
            return@OnTouchListener hasShownFileNameIntro && !hasShownDoneIntro
        })

        findViewById<EditText>(R.id.etDescription).setOnTouchListener(View.OnTouchListener { _, _ ->
            return@OnTouchListener hasShownDescriptionIntro && !hasShownDoneIntro
        })
    }

    private fun hideKeyboardAndStartPrompt() {
        presenter.loadTemplates()

        // The Handler posts to the current thread's looper, so after INTRO_DELAY ms the keyboard
        // is hidden and the intro starts unless the presenter reports the tutorial finished.
        Handler().postDelayed({
            Utils.General.hideKeyboard(this)
            if (!presenter.tutorialIsFinished())
                startIntro()
        }, INTRO_DELAY)
    }

    override fun onDestroy() {
        // The presenter's location listener is released before the activity is torn down.
        presenter.dismissLocationListener()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // The file name step needs hasShownViewIntro, which the next line sets. On the resume that
        // first shows the view prompt, the file name prompt therefore waits for a later onResume.
        startFileNameIntro()
        startImageViewViewIntro()
    }

    /**
     * ArrayAdapter renders each Report through its toString. The listener indexes the same list b,
     * so positions always match the adapter's items.
     */
    fun populateTemplateSpinner(b: List<Report>) {
        val spinnerArrayAdapter = ArrayAdapter(this, R.layout.spimle_spinner_text_view, b)

        spinnerArrayAdapter.setDropDownViewResource(R.layout.template_dropdown)

        spinnerTemplate.adapter = spinnerArrayAdapter
        spinnerTemplate.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                presenter.onTemplateSelected(b[position])
                // This does nothing until the spinner intro has been shown, so selections made
                // before the tutorial starts don't jump ahead.
                startFolderIntro()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun markShownDoneIntro() {
        hasShownDoneIntro = true
    }

    private fun startFileNameIntro() {
        if (TUTORIAL_IS_ENABLED && hasShownViewIntro && !hasShownFileNameIntro)
            run {

                tapTargetWithListener(
                    findViewById(R.id.etFileName),
                    R.string.file_name_tap,
                    R.string.file_name_tap_prompt,
                    true) {
                    startDescriptionIntro()
                }

                // Set right after show, which opens the touch-blocking window on etFileName and
                // etDescription.
                hasShownFileNameIntro = true
            }
    }

    internal fun startDescriptionIntro() {
        if (TUTORIAL_IS_ENABLED && hasShownFileNameIntro && !hasShownDescriptionIntro)
            tapTargetWithListener(
                findViewById(R.id.etDescription),
                R.string.description_tap,
                R.string.description_tap_prompt,
                true)  {
                // let runs on the call's Unit result only inside the if, so the flag is set only
                // when the prompt was actually shown.
                startDoneIntro()
            }.let { hasShownDescriptionIntro = true }
    }

    /**
     * fullScroll runs once now and once after the pending layout pass; the second posted runnable
     * runs after it, so btnDone is scrolled into view before its prompt targets it.
     */
    internal fun startDoneIntro() {
        var scrollView : ScrollView = findViewById(R.id.svReports)
        scrollView.fullScroll(View.FOCUS_DOWN)
        scrollView.post {
            scrollView.fullScroll(View.FOCUS_DOWN)
        }

        scrollView.post {
            if (TUTORIAL_IS_ENABLED && hasShownDescriptionIntro)
                tapTargetWithListener(
                    findViewById(R.id.btnDone),
                    R.string.done_tap,
                    R.string.done_tap_prompt,
                    true)  {
                    // Marking done ends the touch-blocking window for both text fields.
                    markShownDoneIntro()
                }
        }
    }

    /**
     * The edit step is not reached from this class's own chain; it runs when another caller
     * invokes this after the folder prompt.
     */
    fun startImageViewEditIntro() {
        if (TUTORIAL_IS_ENABLED && hasShownFoldersIntro && !hasShownEditIntro)
            tapTargetPrompt(
                findViewById(R.id.ivEdit),
                R.string.edit_pdf_tap,
                R.string.edit_pdf_tap_prompt,
                false)
                .let { hasShownEditIntro = true }
    }

    private fun startImageViewViewIntro() {
        if (TUTORIAL_IS_ENABLED && hasShownEditIntro && !hasShownViewIntro)
            tapTargetPrompt(
                findViewById(R.id.ivView),
                R.string.view_pdf_tap,
                R.string.view_pdf_tap_prompt,
                false)
                .let { hasShownViewIntro = true }
    }

    private fun startFolderIntro() {
        if(TUTORIAL_IS_ENABLED && hasShownStartIntro && !hasShownFoldersIntro)
            tapTargetPrompt(
                findViewById(R.id.ibNewFolder),
                R.string.select_a_folder,
                R.string.folder_tap_prompt,
                true
            ).let { hasShownFoldersIntro = true }
    }

    private fun startIntro() {
        if(TUTORIAL_IS_ENABLED && !hasShownStartIntro)
            tapTargetPrompt(
                findViewById(R.id.spinnerTemplate),
                R.string.template_spinner_showcase_title,
                R.string.intro_showcase,
                true
            ).let { hasShownStartIntro = true }
    }

    /**
     * show() is called before returning, so callers that add to the returned builder do so after
     * the prompt is displayed.
     */
    private fun tapTargetPrompt(
        view : View,
        primaryText : Int,
        secondaryText : Int,
        isRectangle : Boolean) : MaterialTapTargetPrompt.Builder {

       val tapTargetPrompt = MaterialTapTargetPrompt.Builder(this)
            .setTarget(view)
            .setPrimaryText(primaryText)
            .setSecondaryText(secondaryText)

        // Without this, the prompt uses the library's default shapes.
        if (isRectangle)
            tapTargetPrompt.setPromptBackground(RectanglePromptBackground())
                .setPromptFocal(RectanglePromptFocal())

        tapTargetPrompt.show()

        return tapTargetPrompt
    }

    private fun tapTargetWithListener(
        view: View,
        primaryText: Int,
        secondaryText: Int,
        isRectangle: Boolean,
        function: () -> Unit) {
        // The keyboard is hidden first so it does not cover the target view.
        Utils.General.hideKeyboard(this)

        tapTargetPrompt(
            view,
            primaryText,
            secondaryText,
            isRectangle)
            .setPromptStateChangeListener {_, state ->
                if (state == MaterialTapTargetPrompt.STATE_FOCAL_PRESSED ||
                    state == MaterialTapTargetPrompt.STATE_DISMISSED) {
                    function()
                }
            }
    }
}
