/*
 * Edits the Triumph1 receiver's antenna height, frequency text and data-stream choice. The height
 * comes from Ctx; the frequency and stream choice come from default shared preferences. The
 * spinner writes its choice to Ctx as soon as it changes. OK parses the height, passes the
 * frequency on and asks Ctx to save. getDialog builds the dialog and re-shows the caller's dialog
 * when this one is cancelled.
 */
package fi.peltevel.kuuratablet.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import fi.peltevel.kuuratablet.Ctx;
import fi.peltevel.kuuratablet.R;

public class Triumph1SettingsDialog extends OnDismissAwareBuilder {

    public Triumph1SettingsDialog(Context context, Ctx ctx) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View form = inflater.inflate(R.layout.dialog_triumph1, null);

        final EditText offsetInput = form.findViewById(R.id.settings_triumph1_offset);
        final EditText freqInput = form.findViewById(R.id.settings_triumph1_freq);
        final Spinner spinner = form.findViewById(R.id.setting_triumph1_spinner);

        offsetInput.setText("" + ctx.getTriumph1AntennaHeight());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        freqInput.setText(prefs.getString("triumph1_freq", ""));
        // With no stored preference the stream flag is false, which leaves the spinner on its
        // first entry.
        boolean cmr = prefs.getBoolean("triumph1_cmr", false);

        final Resources res = context.getResources();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, res.getStringArray(R.array.data_stream));
        spinner.setAdapter(adapter);
        // Position 1 stands for the true case. This matches the listener below, which maps
        // position 0 to false and any other position to true.
        if (cmr)
            spinner.setSelection(1);

        // This listener writes to Ctx at once, so a changed selection reaches Ctx even if the
        // dialog is later cancelled.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (position == 0)
                    ctx.setTriumph1CmrSelected(false);
                else
                    ctx.setTriumph1CmrSelected(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        setView(form);

        setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // An empty offset is stored as 0.0; text that does not parse is not stored and
                // gets a toast.
                if (offsetInput.getText().length() != 0){
                    try {
                        ctx.setTriumph1Settings(Double.valueOf(offsetInput.getText().toString()));
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, R.string.invalid_input, Toast.LENGTH_SHORT).show();
                    }
                }else{
                    ctx.setTriumph1Settings(0.0);
                }
                // The frequency text is passed untrimmed. Saving runs on every OK, including when
                // the height did not parse and was not stored.
                String f = freqInput.getText().toString();
                ctx.setTriumph1Freq(f);
                ctx.saveTriumph1Settings();
            }
        });

        setNegativeButton(R.string.cancel, (dialog, whichButton) -> {
        });
    }

    public AlertDialog getDialog(DialogInterface mainDialog) {
        AlertDialog dialog = create();
        // Only back or an outside touch cancels and re-shows mainDialog; the OK and Cancel buttons
        // dismiss and leave it hidden.
        dialog.setOnCancelListener(dialogInterface -> {
            ((AlertDialog)mainDialog).show();
        });
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
