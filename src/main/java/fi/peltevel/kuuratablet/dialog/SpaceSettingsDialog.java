/*
 * Edits one geoid flag in the shared Ctx. The checkbox starts from the stored value and is written
 * back only when OK is pressed. getDialog builds the dialog and re-shows the dialog passed in when
 * this one is cancelled.
 */
package fi.peltevel.kuuratablet.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import fi.peltevel.kuuratablet.Ctx;
import fi.peltevel.kuuratablet.R;

public class SpaceSettingsDialog extends OnDismissAwareBuilder {

    public SpaceSettingsDialog(Context context, Ctx ctx) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View form = inflater.inflate(R.layout.dialog_space, null);

        final CheckBox geoidCheckBox = form.findViewById(R.id.settings_space_geoid_chck);
        geoidCheckBox.setChecked(ctx.isSpectraSpaceGeoidEnabled());

        setView(form);

        setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                ctx.setSpectraSpaceGeoid(geoidCheckBox.isChecked());
            }
        });

        setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
    }

    public AlertDialog getDialog(DialogInterface mainDialog) {
        AlertDialog dialog = create();
        // Only cancelling, by back or an outside touch, re-shows mainDialog. OK and Cancel dismiss
        // rather than cancel, so they leave it hidden. mainDialog must be an AlertDialog or the
        // cast fails.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ((AlertDialog)mainDialog).show();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
