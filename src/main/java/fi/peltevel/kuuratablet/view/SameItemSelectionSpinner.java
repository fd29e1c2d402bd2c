/*
 * Re-fires the item selected listener when code selects the position that is already selected, a
 * case in which the base Spinner sends no callback because the selection did not change. Both
 * setSelection overloads follow the same pattern, and the constructors only pass their arguments
 * on to Spinner.
 */
package fi.peltevel.kuuratablet.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

// Spinner that notifies its listener also when the same item is selected again
@SuppressLint("AppCompatCustomView")
public class SameItemSelectionSpinner extends Spinner {

    @Override
    public void setSelection(final int position, final boolean animate) {
        // Compared before calling super, because afterwards the current position already equals
        // the new one and the check would no longer tell the two cases apart.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        // When the position differs, Spinner's own notification covers it, so only the unchanged
        // case is sent by hand, with the current view and item id.
        if (sameSelected && getOnItemSelectedListener() != null) {
            // Trigger user interface selection listeners
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    public SameItemSelectionSpinner (Context context)
    {
        super(context);
    }

    public SameItemSelectionSpinner (Context context, int mode)
    {
        super(context, mode);
    }

    public SameItemSelectionSpinner (Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SameItemSelectionSpinner (Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public SameItemSelectionSpinner (Context context, AttributeSet attrs, int defStyle, int mode)
    {
        super(context, attrs, defStyle, mode);
    }

    @Override
    public void setSelection(int position) {
        // Same check as in the two-argument overload, made before super changes the selection.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);

        if (sameSelected && getOnItemSelectedListener() != null) {
            // Trigger user interface selection listeners
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
