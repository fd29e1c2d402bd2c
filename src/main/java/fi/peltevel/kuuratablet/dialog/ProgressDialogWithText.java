/*
 * Spinner-style progress dialog that cannot be closed with back or an outside touch, so it goes
 * away only when code dismisses or cancels it. The two constructors differ only in whether the
 * message is text or a string resource.
 */
package fi.peltevel.kuuratablet.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.annotation.StringRes;

public class ProgressDialogWithText extends ProgressDialog {

    public ProgressDialogWithText(Context context, String message) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setMessage(message);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public ProgressDialogWithText(Context context, @StringRes int stringId) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setMessage(context.getString(stringId));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
