/*
 * Wires two top-bar menu items to live counters. For the take-picture item and the reports item,
 * it finds the custom action view, subscribes that view's badge TextView to one of the two
 * injected integer streams, and sends clicks on the view to the matching MainActivity handler.
 * initMenuItems must run after the menu is inflated, because it looks up both items and their
 * action views by id.
 */
package fi.peltevel.kuuratablet.view;

import android.annotation.SuppressLint;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.activity.MainActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class TopBarCounterView {

    /**
     * Emits photo counts for the take-picture badge; the report stream below feeds the reports
     * badge in the same way.
     */
    private final Observable<Integer> badgeObservable;
    private final Observable<Integer> badgeReportObservable;
    private final MainActivity activity;

    @SuppressWarnings("WeakerAccess")
    public TopBarCounterView(final MainActivity activity,
                             final Observable<Integer> badgeObservable,
                             final Observable<Integer> badgeReportObservable) {
        this.activity = activity;
        this.badgeObservable = badgeObservable;
        this.badgeReportObservable = badgeReportObservable;
    }

    @SuppressLint("CheckResult")
    public void initMenuItems(final Menu menu) {

        // Take Picture: Initialize and attach listeners
        final MenuItem takePhoto = menu.findItem(R.id.menu_comment);
        View actionView = MenuItemCompat.getActionView(takePhoto);
        final TextView photosTaken = actionView.findViewById(R.id.take_image_count);
        // The stream is serialized and moved to the main thread so badge updates touch the view
        // only on the UI thread. A count of 3 shows "3", while 0 or a negative value hides the
        // badge but keeps its space (INVISIBLE, not GONE).
        badgeObservable.serialize().observeOn(AndroidSchedulers.mainThread()).subscribe(photoCount -> {
            if (photoCount > 0) {
                photosTaken.setVisibility(View.VISIBLE);
                photosTaken.setText(String.valueOf(photoCount));
            } else {
                photosTaken.setVisibility(View.INVISIBLE);
            }
        });

        // The click listener is set on the action view itself, which forwards the click to the
        // activity.
        actionView.setOnClickListener(view -> activity.onOptionsMenuTakePictureSelected());
        // Reports: Initialize and attach listeners
        final MenuItem viewReports = menu.findItem(R.id.menu_reports);

        // The same local is reused for the second item's action view; the first item's listener is
        // already attached above.
        actionView = MenuItemCompat.getActionView(viewReports);
        final TextView reportsAccepted = actionView.findViewById(R.id.report_count);
        badgeReportObservable.serialize().observeOn(AndroidSchedulers.mainThread()).subscribe(reportCount -> {
            if (reportCount > 0) {
                reportsAccepted.setVisibility(View.VISIBLE);
                reportsAccepted.setText(String.valueOf(reportCount));
            } else {
                reportsAccepted.setVisibility(View.INVISIBLE);
            }
        });

        actionView.setOnClickListener(view -> activity.onOptionsMenuReportsSelected());

    }
}
