/*
 * Builds and starts Android intents to open other apps, view files, send feedback mail, show this
 * app's settings page and visit the app store, plus a confirmation dialog before a store visit.
 * Most methods catch ActivityNotFoundException and fall back or do nothing. openFile instead
 * checks for a handler first and shows a centered toast when there is none. Constants supply the
 * feedback recipient, the package name for the settings page and the version suffix added to
 * feedback subjects.
 */
package fi.peltevel.kuuratablet.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import fi.peltevel.kuuratablet.R;

import java.io.File;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

public class IntentFactory {

    public static final String TAG = "IntentFactory";

    public static final String FILETYPE_PDF = "application/pdf";
    public static final String FILETYPE_IMAGE = "image/*";

    private static final String SCHEME = "package:";

    private static final String feedBackAdress = "feedback@mail.example";
    private static final String packageName = "fi.peltevel.kuuratablet";
    private static final String version = "2.7.4-2";

    /**
     * Counts an app as installed only if it has a launch intent, so an app without a launcher
     * activity reports false.
     */
    public static boolean isAppInstalled(Context context, String appId) {
        PackageManager pm = context.getPackageManager();
        return (pm.getLaunchIntentForPackage(appId) != null);
    }

    public static boolean openApp(Context context, String appId) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(appId);
        if (launchIntent != null) {
            // Adds the launcher category before starting the app.
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(launchIntent);
            return true;
        }
        return false;
    }

    public static void openFile(Activity activity, String location, String filetype) {
        File file = new File(location);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The FileProvider authority is the application package name, so a provider with that
        // authority must be declared. A path outside the provider's configured paths makes
        // getUriForFile throw.
        Uri uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName(), file);
        intent.setDataAndType(uri, filetype);
        // Lets the receiving app read the content URI without holding storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Checking for a handler first avoids the exception startActivity would throw when nothing
        // can view this type. In that case the user sees a toast instead.
        List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
        if (list != null && list.size() > 0) {
            activity.startActivity(intent);
        } else {
            showToast(activity.getBaseContext(), activity.getBaseContext().getString(R.string.no_app_found));
        }
    }

    public static void sendFeedBackIntent(Context context, String subject, String text) {
        try {
            // ACTION_SENDTO with a mailto URI limits the chooser to email apps.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", feedBackAdress, null));
            String title = context.getString(R.string.feedback_intent_text);
            // The subject gets a suffix, so "Bug" becomes "Bug V:" followed by the version
            // constant.
            intent.putExtra(Intent.EXTRA_SUBJECT, subject + " V:" + version);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(intent, title));
        } catch (android.content.ActivityNotFoundException anfe) {
            //No app found to send feedback
        }
    }

    public static void showApplicationInfo(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Uses the fixed package name constant, not context.getPackageName().
            intent.setData(Uri.parse(SCHEME + packageName));
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException anfe) {
            //No application found for opening application info.
        }
    }

    private static void showToast(Context context, String text) {
        Toast toast = ToastCompat.makeText(context, text, Toast.LENGTH_LONG);
        // The toast is long and centered so it stays noticeable over the activity.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void startAppInstallIntent(final Context context, final String appId) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

        alertDialog.setTitle(context.getString(R.string.confirm_app_download_title));
        alertDialog.setMessage(context.getString(R.string.confirm_app_download_message) + appId);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Tries the store app first. If no activity handles the market scheme,
                            // the exception leads to the store web page in a browser.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
                        }
                        dialog.dismiss();
                    }
                });

        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    // Does nothing, because AlertDialog buttons dismiss the dialog on their own.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialog.show();
    }

    public static void startAppUpdateIntent(Context context) {
        String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            // The web fallback has no try of its own, so an ActivityNotFoundException here reaches
            // the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

}
