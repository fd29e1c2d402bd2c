/*
 * Keeps the report screen's views in step with a Report and routes its clicks to a
 * ReportsPresenter. Setting either variable registers it for change notifications, ORs a bit into
 * a long dirty mask and requests a rebind; observed field changes on the report arrive through
 * onFieldChange and set finer bits. executeBindings snapshots and clears the mask under the object
 * lock, then uses mask tests to refresh only the texts whose inputs changed. On a full
 * invalidation it also wires the four click listeners and the two text watchers. Edits in the file
 * name and description fields flow back into the report through the inverse listeners.
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import fi.peltevel.kuuratablet.R;

public class ActivityReportsBindingImpl extends ActivityReportsBinding implements fi.peltevel.kuuratablet.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    /**
     * Assigns array slots 8 to 14 to views the bindings never update, so mapBindings can fill them
     * by id; slots 0 to 7 hold the root ScrollView and the views that get text or listeners.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView, 8);
        sViewsWithIds.put(R.id.textView2, 9);
        sViewsWithIds.put(R.id.spinnerTemplate, 10);
        sViewsWithIds.put(R.id.textView3, 11);
        sViewsWithIds.put(R.id.tvFileName, 12);
        sViewsWithIds.put(R.id.tvComment, 13);
        sViewsWithIds.put(R.id.imageView, 14);
    }

    /**
     * One listener per clickable view; the number each is built with is the sourceId that
     * _internalCallbackOnClick switches on: 1 tvFolder, 2 ivEdit, 3 ivView, 4 btnDone.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback17;

    @Nullable
    private final android.view.View.OnClickListener mCallback15;

    @Nullable
    private final android.view.View.OnClickListener mCallback16;

    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener etDescriptionandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // With no report bound, the edited text is not stored anywhere.
        @Override
        public void onChange() {
            // Writes the edited text back to report.description
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etDescription);
            fi.peltevel.kuuratablet.model.Report report = mReport;
            if (report != null) {
                report.setDescription(text);
            }
        }
    };
    private androidx.databinding.InverseBindingListener etFileNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back to report.name
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etFileName);
            fi.peltevel.kuuratablet.model.Report report = mReport;
            if (report != null) {
                report.setName(text);
            }
        }
    };
    // Dirty Flag Bit Holder
    private long mDirtyFlags = -1L;

    public ActivityReportsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps 15 views, slots 0 to 14, from the inflated hierarchy into the array that the
        // private constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private ActivityReportsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observable local fields: slot 0 for the presenter and slot 1 for
        // the report, matching the updateRegistration calls in the setters.
        super(bindingComponent, root, 2
                , (android.widget.Button) bindings[7]
                , (android.widget.EditText) bindings[3]
                , (android.widget.EditText) bindings[2]
                , (android.widget.ImageView) bindings[14]
                , (android.widget.Button) bindings[4]
                , (android.widget.Button) bindings[5]
                , (fi.peltevel.kuuratablet.view.SameItemSelectionSpinner) bindings[10]
                , (android.widget.ScrollView) bindings[0]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[11]
                , (android.widget.TextView) bindings[13]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[6]
                );
        // Clears the tags on the mapped views that carry bindings, then setRootTag ties this
        // binding to the root.
        this.btnDone.setTag(null);
        this.etDescription.setTag(null);
        this.etFileName.setTag(null);
        this.ivEdit.setTag(null);
        this.ivView.setTag(null);
        this.svReports.setTag(null);
        this.tvFolder.setTag(null);
        this.tvLocation.setTag(null);
        setRootTag(root);
        // listeners
        mCallback17 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 3);
        mCallback15 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 1);
        mCallback16 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 2);
        mCallback18 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 4);
        // Schedules the first binding pass; it replaces the initial all-ones mask with 0x80 alone,
        // which every text mask includes, so all texts and listeners are set on that pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: any pending finer bits are dropped because
                // 0x80 already enters every branch of executeBindings.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including 0x1, which executeBindings never tests.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches on the same ids the setters announce through notifyPropertyChanged; any other
        // id returns false and leaves both variables as they were.
        boolean variableSet = true;
        if (44 == variableId) {
            setPresenter((fi.peltevel.kuuratablet.presenter.report.ReportsPresenter) variable);
        }
        else if (45 == variableId) {
            setReport((fi.peltevel.kuuratablet.model.Report) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable fi.peltevel.kuuratablet.presenter.report.ReportsPresenter Presenter) {
        // Registers the new presenter in local field slot 0. Its bit 0x1 is in no mask that
        // executeBindings tests, so the rebind changes no view; clicks read mPresenter directly.
        updateRegistration(0, Presenter);
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }
    @Override
    public void setReport(@Nullable fi.peltevel.kuuratablet.model.Report Report) {
        // Registers the report in slot 1; its bit 0x2 is in all four text masks, so a new report
        // refreshes the folder, name, description and location texts.
        updateRegistration(1, Report);
        this.mReport = Report;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(45);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, 0 for the presenter and 1 for the
        // report; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangePresenter((fi.peltevel.kuuratablet.presenter.report.ReportsPresenter) object, fieldId);
            case 1 :
                return onChangeReport((fi.peltevel.kuuratablet.model.Report) object, fieldId);
        }
        return false;
    }
    private boolean onChangePresenter(fi.peltevel.kuuratablet.presenter.report.ReportsPresenter Presenter, int fieldId) {
        // Only field id 0 marks the presenter dirty, and its bit 0x1 triggers no view update.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    // Maps the observed report field ids to their dirty-flag bits
    private boolean onChangeReport(fi.peltevel.kuuratablet.model.Report Report, int fieldId) {
        // Each id sets one bit, and each bit feeds particular texts: id 0 gives 0x2 (all four
        // texts), 16 gives 0x4 (folder), 37 gives 0x8 (file name), 9 gives 0x10 (description), and
        // 23 and 30 give 0x20 and 0x40 (both location). Any other id returns false and leaves the
        // mask alone.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 37) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 23) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The mask is read and zeroed together under the lock, so a change that lands during
            // this pass sets bits for the next pass instead of being cleared unseen.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field name
        java.lang.String reportName = null;
        // field location
        java.lang.String reportLatReportLng = null;
        // field folder
        java.lang.String reportFolderName = null;
        // field comment
        java.lang.String reportDescription = null;
        // field report
        fi.peltevel.kuuratablet.model.Report report = mReport;

        // 0xfe is every bit except the presenter's 0x1, so a presenter-only change skips reading
        // the report.
        if ((dirtyFlags & 0xfeL) != 0) {
                if ((dirtyFlags & 0x8aL) != 0) {
                        reportName = (report != null) ? report.getName() : null;
                }
                if ((dirtyFlags & 0xe2L) != 0) {
                        java.lang.String reportLng = null;
                        java.lang.String reportLat = null;
                        if (report != null) {
                            reportLng = report.getLng();
                            reportLat = report.getLat();
                        }
                        // String concatenation turns a null lat or lng into the text null. With
                        // lat "60.1" and lng "24.9" the view shows "lat: 60.1" and "lng: 24.9" on
                        // two lines; with no report it shows "lat: null" and "lng: null".
                        reportLatReportLng = "lat: " + reportLat + "\nlng: " + java.lang.String.valueOf(reportLng);
                }
                if ((dirtyFlags & 0x86L) != 0) {
                        if (report != null) {
                            reportFolderName = report.getFolderName();
                        }
                }
                if ((dirtyFlags & 0x92L) != 0) {
                        if (report != null) {
                            reportDescription = report.getDescription();
                        }
                }
        }
        // 0x80 is only set by invalidateAll, so listeners are wired once per full rebind
        if ((dirtyFlags & 0x80L) != 0) {
            this.btnDone.setOnClickListener(mCallback18);
            this.ivEdit.setOnClickListener(mCallback16);
            this.ivView.setOnClickListener(mCallback17);
            this.tvFolder.setOnClickListener(mCallback15);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etDescription, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etDescriptionandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etFileName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etFileNameandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x92L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etDescription, reportDescription);
        }
        if ((dirtyFlags & 0x8aL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etFileName, reportName);
        }
        if ((dirtyFlags & 0x86L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFolder, reportFolderName);
        }
        if ((dirtyFlags & 0xe2L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLocation, reportLatReportLng);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        switch(sourceId) {
            case 1: {
                // Each case reads mPresenter at click time, so the presenter set most recently is
                // the one called, and a null presenter makes the click do nothing; source 1 is
                // tvFolder.
                fi.peltevel.kuuratablet.presenter.files.DialogFileTreePresenter presenter = mPresenter;
                if (presenter != null) {
                    presenter.openFolderSelectDialog();
                }
                break;
            }
            case 2: {
                fi.peltevel.kuuratablet.presenter.report.ReportsPresenter presenter = mPresenter;
                if (presenter != null) {
                    presenter.onEditClicked();
                }
                break;
            }
            case 3: {
                fi.peltevel.kuuratablet.presenter.report.ReportsPresenter presenter = mPresenter;
                if (presenter != null) {
                    presenter.onViewClicked();
                }
                break;
            }
            case 4: {
                fi.peltevel.kuuratablet.presenter.report.ReportsPresenter presenter = mPresenter;
                if (presenter != null) {
                    presenter.onDoneClicked();
                }
                break;
            }
        }
    }
}
