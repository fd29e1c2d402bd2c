/*
 * Binds a Report to a dialog's scroll view, putting the creator's username, the timestamp and the
 * description into three text views, and hiding the creator and description lines when they have
 * nothing to show. Setters and change callbacks only OR bits into mDirtyFlags under the object
 * lock and request a rebind. executeBindings later takes and clears those bits and, mask by mask,
 * re-reads just the affected report fields and pushes them to the views. Two observation slots are
 * used: slot 1 watches the report itself, and slot 0 watches its current creator, which is
 * re-registered on every pass that touches the creator.
 */
package fi.peltevel.kuuratablet.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import fi.peltevel.kuuratablet.R;

/**
 * Bit meanings are listed in the flag mapping at the end of the class; every mask tested in
 * executeBindings contains 0x10, so a full invalidation refreshes every view.
 */
public class DialogReportBindingImpl extends DialogReportBinding   {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts and no id-only views, so mapBindings finds all four views without an
        // id table.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public DialogReportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a four-element array: index 0 is the root ScrollView and indices 1 to
        // 3 are the text views handed to the super constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private DialogReportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observation slots: 0 for report.creator and 1 for report,
        // matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.showImageCreator.setTag(null);
        this.showImageDate.setTag(null);
        this.showImageDesc.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass fills all views even before a Report is set;
        // with a null report the creator line comes out GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR: any pending partial bits are replaced by the single bit
                // 0x10, which every mask below includes.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction on, because invalidateAll leaves 0x10 set until the first
            // executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 45 is the id of the report variable, the same id setReport passes to
        // notifyPropertyChanged; any other id changes nothing and returns false.
        if (45 == variableId) {
            setReport((fi.peltevel.kuuratablet.model.Report) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setReport(@Nullable fi.peltevel.kuuratablet.model.Report Report) {
        // Moves slot 1's listener from the previous report to this one, so later property changes
        // of the new report reach onChangeReport.
        updateRegistration(1, Report);
        this.mReport = Report;
        synchronized(this) {
            // Bit 0x2 alone satisfies every mask below (0x17, 0x13, 0x12, 0x1a), so a new report
            // refreshes all three views.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches by observation slot; an unknown slot returns false and marks nothing dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeReportCreator((fi.peltevel.kuuratablet.json.model.user.ApiUser) object, fieldId);
            case 1 :
                return onChangeReport((fi.peltevel.kuuratablet.model.Report) object, fieldId);
        }
        return false;
    }
    private boolean onChangeReportCreator(fi.peltevel.kuuratablet.json.model.user.ApiUser ReportCreator, int fieldId) {
        // A whole-object change on the creator sets 0x1, which hits masks 0x17 and 0x13, so both
        // the creator text and its visibility are recomputed.
        if (fieldId == fi.peltevel.kuuratablet.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 51) {
            // Field id 51 sets only the username bit 0x4; that bit is in mask 0x17 but not 0x13,
            // so the text is rebuilt while the visibility stays as it is.
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeReport(fi.peltevel.kuuratablet.model.Report Report, int fieldId) {
        // A whole-report change sets the same bit as setReport, so all views refresh.
        if (fieldId == fi.peltevel.kuuratablet.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 9) {
            // Field id 9 sets the description bit 0x8, which only mask 0x1a contains. The
            // timestamp has no bit of its own, so it follows only whole-report changes and full
            // invalidation.
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear in one locked step: a change arriving while the views are being
            // updated sets fresh bits and schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults are null strings, false tests and 0, which is View.VISIBLE; each value is
        // applied only to views whose mask matched.
        fi.peltevel.kuuratablet.json.model.user.ApiUser reportCreator = null;
        java.lang.String reportCreatorUsername = null;
        boolean reportCreatorEqualsNull = false;
        int reportCreatorVisibility = 0;
        java.lang.String reportCreatorAndroidStringShowImageCreatorReportCreatorUsername = null;
        int reportDescriptionEqualsAndroidVisibilityGoneReportDescriptionEqualsVISIBLE = 0;
        fi.peltevel.kuuratablet.model.Report report = mReport;
        java.lang.String reportTimestamp = null;
        boolean reportDescriptionEquals = false;
        java.lang.String reportDescription = null;
        java.lang.String reportDescriptionAndroidStringShowImageDescReportDescription = null;

        // 0x1f is bits 0 to 4, the union of every bit any view depends on.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x17L) != 0) {

                    // A null report leaves reportCreator null, which later makes the creator line
                    // GONE.
                    if (report != null) {
                        // read report.creator
                        reportCreator = report.getCreator();
                    }
                    // Re-registering slot 0 on each creator-related pass keeps the listener on
                    // whichever ApiUser the report returns now; passing null releases the old one.
                    updateRegistration(0, reportCreator);

                if (reportCreator != null) {
                    // read report.creator.username
                    reportCreatorUsername = reportCreator.username;
                }

                // Visibility depends only on whether a creator exists, so a username-only change
                // (0x4) skips this block.
                if ((dirtyFlags & 0x13L) != 0) {

                    // read report.creator == null
                    reportCreatorEqualsNull = (reportCreator) == (null);
                    if(reportCreatorEqualsNull) {
                            // Bits 0x40 and 0x20 record in the local copy which side of the
                            // conditional was taken, as named in the flag mapping.
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }

                    // read report.creator == null ? View.GONE : View.VISIBLE
                    reportCreatorVisibility = ((reportCreatorEqualsNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }


                // read @string/show_image_creator + " " + report.creator.username
                reportCreatorAndroidStringShowImageCreatorReportCreatorUsername = showImageCreator.getResources().getString(R.string.show_image_creator) + " " + reportCreatorUsername;
            }

            // The timestamp is re-read only for bit 0x2 (new or wholly changed report) or 0x10
            // (invalidate all).
            if ((dirtyFlags & 0x12L) != 0) {

                    if (report != null) {
                        // read report.timestamp
                        reportTimestamp = report.getTimestamp();
                    }
            }

            if ((dirtyFlags & 0x1aL) != 0) {

                    if (report != null) {
                        // read report.description
                        reportDescription = report.getDescription();
                    }


                    // read report.description.equals("")
                    if (reportDescription != null) {
                        // Only the exact empty string hides the line: "" gives true and later
                        // View.GONE, while any other text gives false and View.VISIBLE.
                        reportDescriptionEquals = reportDescription.equals("");
                    }
                // This repeats the enclosing mask, so it always holds here; it only picks bit
                // 0x100 or 0x80 for the branch taken.
                if((dirtyFlags & 0x1aL) != 0) {
                    if(reportDescriptionEquals) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read report.description.equals("") ? View.GONE : View.VISIBLE
                    reportDescriptionEqualsAndroidVisibilityGoneReportDescriptionEqualsVISIBLE = ((reportDescriptionEquals) ? (android.view.View.GONE) : (android.view.View.VISIBLE));


                // read @string/show_image_desc + " " + report.description
                reportDescriptionAndroidStringShowImageDescReportDescription = showImageDesc.getResources().getString(R.string.show_image_desc) + " " + reportDescription;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x17L) != 0) {

            // The text is the show_image_creator resource string, one space and the username,
            // joined by string concatenation, giving the form "<label> <username>".
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.showImageCreator, reportCreatorAndroidStringShowImageCreatorReportCreatorUsername);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            // Takes the value computed under mask 0x13, so a username-only change keeps the
            // current visibility.
            this.showImageCreator.setVisibility(reportCreatorVisibility);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            // bindDate receives the timestamp string as read, which is null when the report is
            // null.
            fi.peltevel.kuuratablet.util.UtilsKt.bindDate(this.showImageDate, reportTimestamp);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // Text and visibility share mask 0x1a, so the description label and its show or hide
            // state always change together.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.showImageDesc, reportDescriptionAndroidStringShowImageDescReportDescription);
            this.showImageDesc.setVisibility(reportDescriptionEqualsAndroidVisibilityGoneReportDescriptionEqualsVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): report.creator
        flag 1 (0x2L): report
        flag 2 (0x4L): report.creator.username
        flag 3 (0x8L): report.description
        flag 4 (0x10L): invalidate all
        flag 5 (0x20L): report.creator == null ? View.GONE : View.VISIBLE
        flag 6 (0x40L): report.creator == null ? View.GONE : View.VISIBLE
        flag 7 (0x80L): report.description.equals("") ? View.GONE : View.VISIBLE
        flag 8 (0x100L): report.description.equals("") ? View.GONE : View.VISIBLE
    flag mapping end*/
}
