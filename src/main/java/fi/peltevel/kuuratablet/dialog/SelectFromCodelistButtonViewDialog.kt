package fi.peltevel.kuuratablet.dialog

import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentManager
import fi.peltevel.kuuratablet.R

/**
 * Base class for dialogs whose root view holds code list selection buttons. Subclasses supply
 * root, and enableSelectFromList switches the buttons on.
 */
abstract class SelectFromCodelistButtonViewDialog : ObjectReferenceDialog() {

	fun enableSelectFromList() {
		// This button must exist in root. The other two buttons are optional and are skipped when
		// absent.
		root.findViewById<Button>(R.id.btnSelectFromList).isEnabled = true
		root.findViewById<Button>(R.id.btnSelectFromListLineCode)?.isEnabled = true
		root.findViewById<Button>(R.id.btnSelectFromListSurfaceCode)?.isEnabled = true
	}

	fun getSupportFragmentManager(): FragmentManager = requireActivity().supportFragmentManager

	abstract val root: View
}
