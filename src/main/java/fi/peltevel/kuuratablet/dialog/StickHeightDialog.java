package fi.peltevel.kuuratablet.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.data.Settings;

/**
 * Edits the stick height; an empty or unparsable field shows a toast and leaves the value
 * unchanged.
 */
public class StickHeightDialog extends OnDismissAwareBuilder {

    public StickHeightDialog(MainActivity activity) {
        super(activity);

        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View form = inflater.inflate(R.layout.dialog_settings_stick_height, null);

        final EditText onlyStickHeightInput = form.findViewById(R.id.settings_only_stick_height);
        onlyStickHeightInput.setText(String.valueOf(Settings.settings.getStickHeight()));

        setView(form);

        setPositiveButton(R.string.ok, (dialog, whichButton) -> {
            // An empty entry, or text such as "-" or ".", does not parse and gets the toast.
            try {
                activity.updateStickHeight(Double.valueOf(onlyStickHeightInput.getText().toString()));
            } catch (NumberFormatException e) {
                activity.showToast(R.string.invalid_input, Toast.LENGTH_SHORT);
            }
        });

        setNegativeButton(R.string.cancel, (dialog, whichButton) -> {
        });
    }

    public AlertDialog getDialog() {
        return create();
    }
}
