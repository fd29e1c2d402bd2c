/*
 * Shows a title and hint text with a Close button; its empty listener still lets the button close
 * the dialog.
 */
package fi.peltevel.kuuratablet.dialog;

import android.content.Context;

import fi.peltevel.kuuratablet.R;

public class SimpleHintDialog extends OnDismissAwareBuilder {

    public SimpleHintDialog(Context context, String title, String hint) {
        super(context);

        setTitle(title);
        setMessage(hint);
        setNegativeButton(R.string.close, (dialog, whichButton) -> {});
    }
}
