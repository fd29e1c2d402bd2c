/*
 * Lets the user build a photo name template from variables picked one after another in a spinner.
 * The template is shown as bracketed labels joined by underscores. templateEnum holds the chosen
 * variables and templateName holds their labels, and every add and clear touches both lists.
 * onCreateView inflates the views and loads the saved template, and onStart then attaches the
 * selection listener. Submitting stores templateEnum in Settings and saves it.
 */
package fi.peltevel.kuuratablet.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.data.Settings
import fi.peltevel.kuuratablet.util.Utils

class PhotoNameTemplateDialog : ObjectReferenceDialog() {

	/**
	 * Kept parallel to templateEnum: entry i is the bracketed spinner label of templateEnum[i].
	 */
	private val templateName = mutableListOf<String>()
	private val templateEnum = mutableListOf<PhotoNameTemplateVariable>()
	private lateinit var tvPhotoName: TextView
	private lateinit var adapter: ArrayAdapter<CharSequence>
	private lateinit var spinner: Spinner
	/**
	 * Stays true until the first onItemSelected call has been handled.
	 */
	private var initialSelect = true

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val dialog = super.onCreateDialog(savedInstanceState)
		dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
		return dialog
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.dialog_photo_name_template, container, false)

		tvPhotoName = view.findViewById(R.id.tvPhotoName)
		tvPhotoName.isSelected = true

		view.findViewById<TextView>(R.id.tvClear).setOnClickListener {
			// Both lists are cleared together so they stay in step. The spinner's current
			// selection is left unchanged.
			tvPhotoName.text = ""
			templateName.clear()
			templateEnum.clear()
		}

		view.findViewById<Button>(R.id.btnCancel).setOnClickListener { dismiss() }

		view.findViewById<Button>(R.id.btnSubmit).setOnClickListener {

			if (templateEnum.isEmpty()) {
				Utils.View.showToast(requireContext(), R.string.photo_name_empty_alert)
				return@setOnClickListener
			}

			Settings.settings.photoNameTemplate = templateEnum
			Settings.settings.save(requireContext())
			Utils.View.showToast(requireContext(), R.string.setting_saved)
			dismiss()
		}

		spinner = view.findViewById(R.id.spinnerVariable)
		adapter = ArrayAdapter.createFromResource(requireContext(), R.array.photo_name_variables, android.R.layout.simple_spinner_item)
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
		spinner.adapter = adapter

		templateEnum.addAll(Settings.settings.photoNameTemplate)

		if (!templateEnum.isEmpty()){
			templateEnum.forEach {
				// Labels are looked up by enum ordinal, so the enum order must match the order of
				// R.array.photo_name_variables.
				templateName.add("[${adapter.getItem(it.ordinal)}]")
			}
			tvPhotoName.text = templateName.convertToString()
		}

		return view
	}

	override fun onStart() {
		super.onStart()
		spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
			override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

				// The spinner's first automatic selection is ignored when a saved template was loaded
				if (initialSelect && !templateEnum.isEmpty()) {
					initialSelect = false
					return
				}
				initialSelect = false

				// The spinner position is used as an enum index, which relies on the same order
				// match.
				templateEnum.add(PhotoNameTemplateVariable.values()[position])
				templateName.add("[${adapter.getItem(position)}]")

				tvPhotoName.text = templateName.convertToString()
			}

			override fun onNothingSelected(parent: AdapterView<*>?) {
			}
		}
	}

	companion object {
		const val TAG = "fi.peltevel.kuuratablet.dialog.PhotoNameTemplateDialog"
	}
}

/**
 * Joins the labels by appending "_" after each one and then dropping the last character. For
 * example, [A] and [B] give "[A]_[B]". On an empty list, substring(0, -1) throws, so both callers
 * pass only non-empty lists.
 */
private fun MutableList<String>.convertToString(): String {
	val builder = StringBuilder()
	forEach { builder.append(it).append("_") }
	return builder.substring(0, builder.length - 1)
}
