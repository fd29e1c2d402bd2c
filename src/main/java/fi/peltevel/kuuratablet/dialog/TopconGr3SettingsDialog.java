/*
 * Edits the antenna height that Ctx holds for this receiver type. The field starts from the
 * current value, and OK parses it back into Ctx. getDialog builds the dialog and re-shows the
 * caller's dialog when this one is cancelled by back or an outside touch.
 */
package fi.peltevel.kuuratablet.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import fi.peltevel.kuuratablet.Ctx;
import fi.peltevel.kuuratablet.R;

public class TopconGr3SettingsDialog extends OnDismissAwareBuilder {

    public TopconGr3SettingsDialog(Context context, Ctx ctx) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View form = inflater.inflate(R.layout.dialog_topcongr3, null);

        final EditText offsetInput = form.findViewById(R.id.settings_topcon_offset);
        // String concatenation shows the stored double as it prints, so 1.5 appears as 1.5.
        offsetInput.setText("" + ctx.getTopconGr3AntennaHeight());

        setView(form);

        setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Text that does not parse as a double is not stored; a toast is shown instead.
                if (offsetInput.getText().length() != 0){
                    try {
                        ctx.setTopconGr3Settings(Double.valueOf(offsetInput.getText().toString()));
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, R.string.invalid_input, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // An empty field counts as 0.0 rather than an error, so clearing the box and
                    // pressing OK sets the height to zero.
                    ctx.setTopconGr3Settings(0.0);
                }
            }
        });

        setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
    }

    public AlertDialog getDialog(DialogInterface mainDialog) {
        AlertDialog dialog = create();
        // Pressing OK or Cancel dismisses instead of cancelling, so only back or an outside touch
        // brings mainDialog back.
        dialog.setOnCancelListener(dialogInterface -> {
            ((AlertDialog)mainDialog).show();
        });
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
