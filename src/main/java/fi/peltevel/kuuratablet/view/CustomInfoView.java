/*
 * Shows a strip of coloured, single-line info labels for the information types the user picked,
 * wraps them over at most three rows, and refreshes their text from location and user-position
 * updates. The constructor looks up the container, the XML row and the add button, and registers a
 * one-time layout listener that records the container width and hides the container. A tap on the
 * add button opens a multi-choice dialog; confirming it updates the checked-index list and
 * rebuilds every label through setCheckedItemsAsTextViews. Labels are found by the view id stored
 * per type in textViewitems, so the update and reset methods only touch types that currently have
 * a label.
 */
package fi.peltevel.kuuratablet.view;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.activity.MainActivity;
import fi.peltevel.kuuratablet.json.model.UserPosition;
import fi.peltevel.kuuratablet.message.LocationMessage;
import fi.peltevel.kuuratablet.model.CustomInfoType;
import fi.peltevel.kuuratablet.model.FixType;
import fi.peltevel.kuuratablet.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.drakeet.support.toast.ToastCompat;

import timber.log.Timber;

public class CustomInfoView extends ContextWrapper {

    /**
     * Shared by every instance; only used on platforms below API 17, where View.generateViewId is
     * not available.
     */
    private final static AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    private static final String TAG = "CustomInfoView";
    /**
     * Counts the XML row too, so 1 means only the XML row exists; addNewRow uses it as the insert
     * index.
     */
    private int numberOfRows = 1;
    private final int maxRows = 3;
    /**
     * Maps a CustomInfoType's toString() to the view id of its label, which is looked up again
     * through customInfoLayout.findViewById.
     */
    private HashMap<String, Integer> textViewitems;
    private LinearLayout customInfoLayout;
    private View addInfoBtn;
    /**
     * Row that receives the next label; it moves to each new row and back to the XML row on clear.
     */
    private LinearLayout activeInfoRow;
    /**
     * Stays 0 until the first layout pass, so before that any label fails the width check in
     * addTextView.
     */
    private int rowMaxWidth;
    /**
     * Holds indices into the custom_info_options array, in the order they were checked;
     * setCheckedItemsAsTextViews adds labels in this order.
     */
    private List<Integer> checkedItems = new ArrayList<>();

    public CustomInfoView(MainActivity activity, List<Integer> checkedItems) {
        super(activity.getBaseContext());

        customInfoLayout = activity.findViewById(R.id.custom_info_container);
        addInfoBtn = activity.findViewById(R.id.custom_container_add_layout);
        activeInfoRow = customInfoLayout.findViewById(R.id.custom_container_line);
        calculateLayoutMaxWidth();
        textViewitems = new HashMap<>();

        setOnclickListener(addInfoBtn, activity);

        // A non-empty caller list is kept by reference and mutated by the dialog, so
        // getCheckedItems returns that same list; an empty one leaves the field's own list in
        // place.
        if (!checkedItems.isEmpty()) {
            this.checkedItems = checkedItems;
        }
    }

    private void addNewRow() {
        Timber.d("addTextView: numberofrows %s", numberOfRows);
        numberOfRows++;
        LinearLayout newLineView = new LinearLayout(this);
        newLineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Inserting at numberOfRows - 1 puts the row right after the existing rows: the second row
        // goes to index 1, the third to index 2, ahead of any other children after them.
        customInfoLayout.addView(newLineView, numberOfRows - 1);
        activeInfoRow = newLineView;
    }

    private void calculateLayoutMaxWidth() {

        // The listener removes itself on its first call, so the width is read once, after the
        // container has been laid out at its full width.
        customInfoLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        //layout has happened here
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            customInfoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            customInfoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        rowMaxWidth = customInfoLayout.getMeasuredWidth();
                        Timber.d("onGlobalLayout: %s", rowMaxWidth);

                        // The container starts hidden once it has been measured, which is the GONE
                        // state show() requires.
                        customInfoLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Removes the extra rows and the listed TextViews from their rows, so each rebuild starts
     * from the XML row alone.
     */
    private void clearAllTextViews() {
        if (numberOfRows > 1) {
            // Index 0 is the XML row, so this drops every added row: with 3 rows, views 1 and 2
            // are removed.
            customInfoLayout.removeViews(1, numberOfRows - 1);
        }
        numberOfRows = 1;
        // Wrapping restarts from the XML row. Extra rows added earlier are detached, and a later
        // addNewRow inserts another row at index 1.
        activeInfoRow = customInfoLayout.findViewById(R.id.custom_container_line);
        if (!textViewitems.isEmpty()) {
            // Labels on detached rows are no longer found by findViewById, so only those still in
            // the container are removed here; the map is emptied in any case.
            for (int infoid : textViewitems.values()) {
                TextView infoTextView = customInfoLayout.findViewById(infoid);
                if (infoTextView != null) {
                    ((ViewGroup) infoTextView.getParent()).removeView(infoTextView);
                }
            }
            textViewitems.clear();
        }
    }

    private TextView createTextView(CustomInfoType infoType, String infoText) {
        TextView textView = new TextView(this);
        textView.setText(infoText);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ci_textview_textsize));

        int viewid;
        // Below API 17 the local generator supplies ids; from API 17 the platform one is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            viewid = generateViewId();
        } else {
            viewid = View.generateViewId();
        }
        textView.setId(viewid);
        // The type counts as present from this point, before the label is attached to any row.
        textViewitems.put(infoType.toString(), viewid);
        Timber.d("addTextView: textViewitems: %s", textViewitems.toString());

        textView.setTextColor(Color.BLACK);

        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMargins(0, 4, 8, 4);
        textView.setLayoutParams(layoutParams);

        textView.setPadding(5, 5, 5, 7);
        textView.setSingleLine(true);

        Drawable bg = getResources().getDrawable(R.drawable.custom_info_element, getTheme());
        if (bg != null) {
            // MULTIPLY tints the shared background shape with the type's colour; Color.parseColor
            // throws IllegalArgumentException on an unparsable colour string.
            bg.setColorFilter(Color.parseColor(infoType.getTypeColor()), PorterDuff.Mode.MULTIPLY);
            textView.setBackground(bg);
        }
        return textView;
    }

    /**
     * Returns the current counter and advances it with a compare-and-set retry loop, so concurrent
     * callers never get the same id before wraparound.
     */
    public static int generateViewId() {
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // Keep IDs within 24 bits.
            int newValue = result + 1;
            // At 0xFFFFFF the next value becomes 1, so ids run 1 to 0xFFFFFF and never 0.
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * Drops the type from the map and hides its label; the view stays in its row.
     */
    private void removeTextView(String infoType) {
        if (textViewitems.containsKey(infoType)) {
            int infoTextId = textViewitems.get(infoType);
            textViewitems.remove(infoType);
            TextView infoTextView = customInfoLayout.findViewById(infoTextId);
            if (infoTextView != null) {
                infoTextView.setVisibility(View.GONE);
            }
        }
    }

    private void setCustomTextViewValue(CustomInfoType infoType, String text) {
        if (textViewitems.containsKey(infoType.toString())) {
            int infoTextId = textViewitems.get(infoType.toString());
            TextView infoTextView = customInfoLayout.findViewById(infoTextId);
            if (infoTextView != null) {
                infoTextView.setText(text);
            }
        }
    }

    /**
     * Used for POSTYPE, whose text carries bold and font-colour tags.
     */
    private void setCustomTextViewValueFromHtml(CustomInfoType infoType, String text) {
        if (textViewitems.containsKey(infoType.toString())) {
            int infoTextId = textViewitems.get(infoType.toString());
            TextView infoTextView = customInfoLayout.findViewById(infoTextId);
            if (infoTextView != null) {
                infoTextView.setText(Html.fromHtml(text));
            }
        }
    }

    private void setOnclickListener(View clickable, MainActivity activity) {

        clickable.setOnClickListener(view -> {

            // A new dialog is built on every tap, so the check marks always reflect the current
            // checkedItems.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(getText(R.string.custom_info_title));

            String[] optionsArr = getResources().getStringArray(R.array.custom_info_options);

            // Initialize them all to false
            final boolean[] checkedItemsArr = new boolean[optionsArr.length];

            // Loop through your selected IDs and check on their corresponding checkbox
            if (!checkedItems.isEmpty()) {
                for (int i : checkedItems) {
                    // Every stored index must be below the number of options, or this assignment
                    // throws.
                    checkedItemsArr[i] = true;
                }
            }

            // The check state is read back from the dialog's ListView on OK, so per-click handling
            // is left empty and cancelling changes nothing.
            builder.setMultiChoiceItems(R.array.custom_info_options, checkedItemsArr, new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                        }
                    }
            );

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface2, int i) {
                    AlertDialog dialog = (AlertDialog) dialogInterface2;
                    final ListView list = dialog.getListView();
                    // lets check all items in list
                    for (int j = 0; j < list.getCount(); j++) {
                        if (list.isItemChecked(j)) {
                            Timber.d("list: %s pos:%s", list.getItemAtPosition(j).toString(), j);
                            if (!checkedItems.contains(j)) {
                                checkedItems.add(j);
                            }
                        } else if (checkedItems.contains(j)) {
                            // The cast selects remove(Object), removing the value j rather than
                            // the element at position j.
                            checkedItems.remove((Integer) j);
                        }
                    }
                    Timber.d("checkeditems: %s", checkedItems.toString());

                    setCheckedItemsAsTextViews(checkedItems);
                }
            });

            builder.show();
        });
    }

    private void showToast(String message) {
        Toast cTost = ToastCompat.makeText(this, message, Toast.LENGTH_LONG);
        cTost.setGravity(Gravity.CENTER, 0, 0);
        cTost.show();
    }

    /**
     * Keys are compared by toString(), so the lookup matches the key written in createTextView.
     */
    public boolean customInfoHasType(CustomInfoType ciType) { return textViewitems.containsKey(ciType.toString()); }

    public List<Integer> getCheckedItems() {
        return checkedItems;
    }

    public void addTextView(CustomInfoType infoType, String infoText) {

        // A type can have only one label; a second request only shows a toast.
        if (!customInfoHasType(infoType)) {
            TextView neText = createTextView(infoType, infoText);

            activeInfoRow.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int rowwidth = activeInfoRow.getMeasuredWidth();

            // A 0,0 spec is UNSPECIFIED in both directions, giving the text's natural width.
            neText.measure(0, 0);

            // Adds 20 px to the natural width, and setMinWidth keeps the label at least that wide.
            int textwidth = 20 + neText.getMeasuredWidth();

            // resize textview to match the text
            neText.setMinWidth(textwidth);

            Timber.d("addTextView: maxW: %s", rowMaxWidth);
            Timber.d("addTextView: rowW: %s", rowwidth);
            Timber.d("addTextView: textW: %s", textwidth);

            // Wraps when the label would not fit: with rowMaxWidth 800, row 700 and label 150, 850
            // > 800, so a new row opens if fewer than maxRows rows exist; otherwise a toast is
            // shown and the label is not placed.
            if (rowwidth + textwidth > rowMaxWidth) {
                if (numberOfRows < maxRows) {
                    // lets add new row
                    Timber.d("addTextView: new ROW");
                    addNewRow();
                    activeInfoRow.addView(neText);

                } else {
                    showToast(getString(R.string.custom_info_max_rows));
                }

            } else {
                Timber.d("addTextView: new text");
                activeInfoRow.addView(neText);
            }
        } else {
            showToast(getString(R.string.custom_info_text_exists));
        }
    }

    /**
     * Only acts when visible; the view is set GONE right after the slide-up animation starts.
     */
    public void hide() {
        if (customInfoLayout != null && customInfoLayout.getVisibility() == View.VISIBLE) {

            final Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.top_up);
            customInfoLayout.startAnimation(anim);
            customInfoLayout.setVisibility(View.GONE);
        }
    }

    public boolean isInfoViewVisible() {
        return customInfoLayout != null && customInfoLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Puts each present location label back to its type's default text; POSTYPE goes through the
     * HTML setter like its live value.
     */
    public void resetLocationValues() {
        if (customInfoHasType(CustomInfoType.USERXY)) {
            setCustomTextViewValue(CustomInfoType.USERXY, CustomInfoType.USERXY.getTypeDefaultText(getBaseContext()));
        }
        if (customInfoHasType(CustomInfoType.USERZ)) {
            setCustomTextViewValue(CustomInfoType.USERZ, CustomInfoType.USERZ.getTypeDefaultText(getBaseContext()));
        }
        if (customInfoHasType(CustomInfoType.PDOP)) {
            setCustomTextViewValue(CustomInfoType.PDOP, CustomInfoType.PDOP.getTypeDefaultText(getBaseContext()));
        }
        if (customInfoHasType(CustomInfoType.POSTYPE)) {
            setCustomTextViewValueFromHtml(CustomInfoType.POSTYPE, CustomInfoType.POSTYPE.getTypeDefaultText(getBaseContext()));
        }
        if (customInfoHasType(CustomInfoType.SATELLITES)) {
            setCustomTextViewValue(CustomInfoType.SATELLITES, CustomInfoType.SATELLITES.getTypeDefaultText(getBaseContext()));
        }
    }

    /**
     * Same as resetLocationValues for the user-position labels.
     */
    public void resetUserPositionValues() {
        if (customInfoHasType(CustomInfoType.STATION)) {
            setCustomTextViewValue(CustomInfoType.STATION, CustomInfoType.STATION.getTypeDefaultText(getBaseContext()));
        }
        if (customInfoHasType(CustomInfoType.BVALUE)) {
            setCustomTextViewValue(CustomInfoType.BVALUE, CustomInfoType.BVALUE.getTypeDefaultText(getBaseContext()));
        }
        if (customInfoHasType(CustomInfoType.KMSTATION)) {
            setCustomTextViewValue(CustomInfoType.KMSTATION, CustomInfoType.KMSTATION.getTypeDefaultText(getBaseContext()));
        }
        if (customInfoHasType(CustomInfoType.ALTDELTA)) {
            setCustomTextViewValue(CustomInfoType.ALTDELTA, CustomInfoType.ALTDELTA.getTypeDefaultText(getBaseContext()));
        }
        if (customInfoHasType(CustomInfoType.ALIGNMENTDELTA)) {
            setCustomTextViewValue(CustomInfoType.ALIGNMENTDELTA, CustomInfoType.ALIGNMENTDELTA.getTypeDefaultText(getBaseContext()));
        }
    }

    /**
     * Clears first, so repeated calls never stack labels; the parameter shadows the field, and
     * show() passes the field.
     */
    public void setCheckedItemsAsTextViews(List<Integer> checkedItems) {

        clearAllTextViews();

        if (!checkedItems.isEmpty()) {
            for (Integer i : checkedItems) {
                // Each case index matches a position in the custom_info_options array used by the
                // dialog; indices outside 0 to 9 add nothing.
                switch (i) {
                    case 0:
                        addTextView(CustomInfoType.STATION, CustomInfoType.STATION.getTypeDefaultText(getBaseContext()));
                        break;
                    case 1:
                        addTextView(CustomInfoType.BVALUE, CustomInfoType.BVALUE.getTypeDefaultText(getBaseContext()));
                        break;
                    case 2:
                        addTextView(CustomInfoType.ALTDELTA, CustomInfoType.ALTDELTA.getTypeDefaultText(getBaseContext()));
                        break;
                    case 3:
                        addTextView(CustomInfoType.USERXY, CustomInfoType.USERXY.getTypeDefaultText(getBaseContext()));
                        break;
                    case 4:
                        addTextView(CustomInfoType.USERZ, CustomInfoType.USERZ.getTypeDefaultText(getBaseContext()));
                        break;
                    case 5:
                        addTextView(CustomInfoType.PDOP, CustomInfoType.PDOP.getTypeDefaultText(getBaseContext()));
                        break;
                    case 6:
                        addTextView(CustomInfoType.POSTYPE, CustomInfoType.POSTYPE.getTypeDefaultText(getBaseContext()));
                        break;
                    case 7:
                        addTextView(CustomInfoType.SATELLITES, CustomInfoType.SATELLITES.getTypeDefaultText(getBaseContext()));
                        break;
                    case 8:
                        addTextView(CustomInfoType.KMSTATION, CustomInfoType.KMSTATION.getTypeDefaultText(getBaseContext()));
                        break;
                    case 9:
                        addTextView(CustomInfoType.ALIGNMENTDELTA, CustomInfoType.ALIGNMENTDELTA.getTypeDefaultText(getBaseContext()));
                        break;
                }
            }
        } else {
            // An empty selection still leaves one label, the hint text, registered under HINTTEXT.
            addTextView(CustomInfoType.HINTTEXT, getString(R.string.custom_info_hint));
        }
    }

    /**
     * Only acts when GONE, and rebuilds all labels from checkedItems each time the view opens.
     */
    public void show() {
        if (customInfoLayout != null && customInfoLayout.getVisibility() == View.GONE) {
            final Animation anim = AnimationUtils.loadAnimation(getBaseContext(), R.anim.top_down);
            customInfoLayout.startAnimation(anim);
            customInfoLayout.setVisibility(View.VISIBLE);
            Timber.d("showCustomInfo: %s", checkedItems.toString());
            // add to checked items
            setCheckedItemsAsTextViews(checkedItems);
        }
    }

    public void updateLocationValues(LocationMessage locationMessage) {

        // Updates are dropped while hidden; show() rebuilds labels with default text anyway.
        if (isInfoViewVisible() && locationMessage != null && locationMessage.getLocation() != null) {

            // XY is only written when converted coordinates exist; otherwise the label keeps its
            // last text.
            if (customInfoHasType(CustomInfoType.USERXY) && locationMessage.isLatLonConverted()) {
                setCustomTextViewValue(CustomInfoType.USERXY, getString(R.string.custom_info_xy,
                        Utils.Format.Companion.threeDecimals(locationMessage.getConvertedLat()),
                        Utils.Format.Companion.threeDecimals(locationMessage.getConvertedLon())));
            }
            if (customInfoHasType(CustomInfoType.USERZ)) {
                if (locationMessage.isAltConverted()) {
                    // The same modifiers are subtracted on both paths: converted 105.25 with
                    // modifiers 1.5 gives 103.75; unconverted uses the raw altitude with the WGS84
                    // label.
                    double altitude = locationMessage.getConvertedAlt() - locationMessage.getAltitudeModifiers();
                    setCustomTextViewValue(CustomInfoType.USERZ, getString(R.string.custom_info_z, Utils.Format.Companion.threeDecimals(altitude)));
                } else {
                    double altitude = locationMessage.getLocation().getAltitude() - locationMessage.getAltitudeModifiers();
                    setCustomTextViewValue(CustomInfoType.USERZ, getString(R.string.custom_info_z_wgs84, Utils.Format.Companion.threeDecimals(altitude)));
                }
            }

            if (customInfoHasType(CustomInfoType.PDOP) && locationMessage.getPdop() != null) {
                setCustomTextViewValue(CustomInfoType.PDOP, getText(R.string.location_info_dop) + Utils.Format.Companion.twoDecimals(locationMessage.getPdop()));

            }
            if (customInfoHasType(CustomInfoType.POSTYPE) && locationMessage.getQuality() != null) {
                String quality = getString(R.string.location_info_quality);
                String fix = LocationMessage.getFixQualityText(locationMessage.getQuality());

                // Any quality other than the RTK and RTK_fix ids is shown in the red colour; those
                // two get green.
                if (locationMessage.getQuality() != FixType.getFixTypeId(FixType.RTK)
                        && locationMessage.getQuality() != FixType.getFixTypeId(FixType.RTK_fix)
                ) {
                    // The colour int from ContextCompat is written into the font tag and rendered
                    // by Html.fromHtml in the HTML setter.
                    quality += "<b> <font color=" + ContextCompat.getColor(getBaseContext(), R.color.red_fix) + ">" + fix + "</font> </b>";
                } else {
                    quality += "<b> <font color=" + ContextCompat.getColor(getBaseContext(), R.color.green_fix) + ">" + fix + "</font> </b>";
                }
                setCustomTextViewValueFromHtml(CustomInfoType.POSTYPE, quality);
            }
            if (customInfoHasType(CustomInfoType.SATELLITES) && locationMessage.isSatelliteData()) {
                int satellites = locationMessage.getSatellites();
                CharSequence satStr;
                // Negative counts show the n/a text; values below 10 are zero-padded, so 7 gives
                // "07" and 12 stays "12".
                if (satellites < 0) {
                    satStr = getText(R.string.na);
                } else if (satellites < 10) {
                    satStr = "0" + satellites;
                } else {
                    satStr = "" + satellites;
                }
                setCustomTextViewValue(CustomInfoType.SATELLITES, "" + getText(R.string.location_info_satellites) + satStr);
            }
        }
    }

    /**
     * userPosition must be non-null when the view is visible, since it is dereferenced without a
     * check.
     */
    public void updateUserPositionValues(UserPosition userPosition) {

        if (isInfoViewVisible()) {

            // Station, B and km-station labels are only touched when a station exists; otherwise
            // they keep their last text.
            if (userPosition.getStation() != null) {

                if (customInfoHasType(CustomInfoType.STATION)) {
                    setCustomTextViewValue(CustomInfoType.STATION, getString(R.string.station, Utils.Format.Companion.twoDecimals(userPosition.getStation().station)));
                }

                if (customInfoHasType(CustomInfoType.BVALUE)) {
                    setCustomTextViewValue(CustomInfoType.BVALUE, getString(R.string.b, Utils.Format.Companion.threeDecimals(userPosition.getStation().b)));
                }

                if (customInfoHasType(CustomInfoType.KMSTATION)) {
                    // A null or empty station equation is shown as "?".
                    if (userPosition.getStation().stationEquation != null && !userPosition.getStation().stationEquation.isEmpty()) {
                        setCustomTextViewValue(CustomInfoType.KMSTATION, getString(R.string.km_station, userPosition.getStation().stationEquation));
                    } else {
                        setCustomTextViewValue(CustomInfoType.KMSTATION, getString(R.string.km_station, "?"));
                    }
                }
            }
            // The delta labels show "?" whenever the delta is null.
            if (customInfoHasType(CustomInfoType.ALTDELTA)) {
                // check null
                if (userPosition.getHeightDelta() != null) {
                    setCustomTextViewValue(CustomInfoType.ALTDELTA, getString(R.string.user_elevation_delta, Utils.Format.Companion.threeDecimals(userPosition.getHeightDelta())));
                } else {
                    setCustomTextViewValue(CustomInfoType.ALTDELTA, getString(R.string.user_elevation_delta, "?"));
                }
            }
            if (customInfoHasType(CustomInfoType.ALIGNMENTDELTA)) {
                // check null
                if (userPosition.getAlignmentDeltaZ() != null) {
                    setCustomTextViewValue(CustomInfoType.ALIGNMENTDELTA, getString(R.string.elevation_delta_alignment, Utils.Format.Companion.threeDecimals(userPosition.getAlignmentDeltaZ())));
                } else {
                    setCustomTextViewValue(CustomInfoType.ALIGNMENTDELTA, getString(R.string.elevation_delta_alignment, "?"));
                }
            }
        }
    }
}
