/*
 * Lists the location sources from a string array resource, shows the current one in the title, and
 * reports the tapped entry's index to the activity's changeActiveLocationListener.
 */
package fi.peltevel.kuuratablet.dialog;

import android.app.AlertDialog;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.activity.MainActivity;

public class SelectLocationSourceDialog extends OnDismissAwareBuilder {

    public SelectLocationSourceDialog(MainActivity activity, int currentActive) {
        super(activity);

        String[] locationSourceArray = activity.getResources().getStringArray(R.array.location_source);
        // currentActive must be a valid index into the array, or the lookup throws.
        setTitle(activity.getText(R.string.select_location_source) + ": " + locationSourceArray[currentActive]);
        setItems(locationSourceArray, (dialog, which) -> activity.changeActiveLocationListener(which));
    }

    public AlertDialog getDialog() {
        AlertDialog dialog = create();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
