/*
 * Binds a logpoint-editing dialog in both directions. Five text views show fields of a
 * UserLogpoint, and each edit is written back into that object. A select-from-list button forwards
 * clicks to the presenter. Setters and observed-field callbacks only set bits in mDirtyFlags and
 * request a rebind; executeBindings later snapshots and clears those bits and refreshes only the
 * views whose masks overlap them. The presenter is never pushed into a view and is read only when
 * the button is clicked. A full invalidate, done in the constructor, also attaches the click
 * listener and the five text watchers.
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.generated.callback.OnClickListener;
import fi.peltevel.kuuratablet.presenter.logpoint.CodeType;
import fi.peltevel.kuuratablet.presenter.logpoint.CodelistPresenter;

public class DialogEditLogpointBindingImpl extends DialogEditLogpointBinding implements fi.peltevel.kuuratablet.generated.callback.OnClickListener.Listener {

    /**
     * The layout has no included sub-layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with an id but no binding expression get slots 7 to 9 of the bindings array, after the
     * tagged views in slots 0 to 6.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.pointNumber, 7);
        sViewsWithIds.put(R.id.pointLineCode, 8);
        sViewsWithIds.put(R.id.pointCode, 9);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * mboundView1, 2 and 3 show pointName, stickHeight and linecode respectively, as the inverse
     * listeners and executeBindings below show.
     */
    @NonNull
    private final android.widget.EditText mboundView1;
    @NonNull
    private final android.widget.EditText mboundView2;
    @NonNull
    private final android.widget.EditText mboundView3;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    /**
     * Inverse binding for etCode: on every text change the current string is stored in
     * logpoint.code. mLogpoint is copied into a local so the object that is null-checked is the
     * one whose setter is called. When no logpoint is set, the edit is dropped.
     */
    private androidx.databinding.InverseBindingListener etCodeandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of logpoint.code
            //         is logpoint.setCode((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(etCode);
            // localize variables for thread safety
            // logpoint
            fi.peltevel.kuuratablet.model.UserLogpoint logpoint = mLogpoint;
            // logpoint != null
            boolean logpointJavaLangObjectNull = false;



            logpointJavaLangObjectNull = (logpoint) != (null);
            if (logpointJavaLangObjectNull) {


                logpoint.setCode(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern as above: mboundView1 text is written to logpoint.pointName.
     */
    private androidx.databinding.InverseBindingListener mboundView1androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of logpoint.pointName
            //         is logpoint.setPointName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView1);
            // localize variables for thread safety
            // logpoint
            fi.peltevel.kuuratablet.model.UserLogpoint logpoint = mLogpoint;
            // logpoint != null
            boolean logpointJavaLangObjectNull = false;



            logpointJavaLangObjectNull = (logpoint) != (null);
            if (logpointJavaLangObjectNull) {


                logpoint.setPointName(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * mboundView2 text is written to logpoint.stickHeight as the raw string; no numeric parsing
     * happens here.
     */
    private androidx.databinding.InverseBindingListener mboundView2androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of logpoint.stickHeight
            //         is logpoint.setStickHeight((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView2);
            // localize variables for thread safety
            // logpoint
            fi.peltevel.kuuratablet.model.UserLogpoint logpoint = mLogpoint;
            // logpoint != null
            boolean logpointJavaLangObjectNull = false;



            logpointJavaLangObjectNull = (logpoint) != (null);
            if (logpointJavaLangObjectNull) {


                logpoint.setStickHeight(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * mboundView3 text is written to logpoint.linecode.
     */
    private androidx.databinding.InverseBindingListener mboundView3androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of logpoint.linecode
            //         is logpoint.setLinecode((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView3);
            // localize variables for thread safety
            // logpoint
            fi.peltevel.kuuratablet.model.UserLogpoint logpoint = mLogpoint;
            // logpoint != null
            boolean logpointJavaLangObjectNull = false;



            logpointJavaLangObjectNull = (logpoint) != (null);
            if (logpointJavaLangObjectNull) {


                logpoint.setLinecode(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * tvCodeDescription is watched like the EditTexts, so text put into it by code, including
     * setText in executeBindings, is also copied back into codeDescription.
     */
    private androidx.databinding.InverseBindingListener tvCodeDescriptionandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of logpoint.codeDescription
            //         is logpoint.setCodeDescription((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(tvCodeDescription);
            // localize variables for thread safety
            // logpoint
            fi.peltevel.kuuratablet.model.UserLogpoint logpoint = mLogpoint;
            // logpoint != null
            boolean logpointJavaLangObjectNull = false;



            logpointJavaLangObjectNull = (logpoint) != (null);
            if (logpointJavaLangObjectNull) {


                logpoint.setCodeDescription(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    /**
     * mapBindings walks the root view and fills a 10-slot array, which the private constructor
     * unpacks.
     */
    public DialogEditLogpointBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private DialogEditLogpointBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 2 reserves observer slots 0 (presenter) and 1 (logpoint) for
        // updateRegistration. The cast views must follow the base constructor's parameter order.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[6]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        // Tags are cleared once mapBindings has used them to find each view.
        this.btnSelectFromList.setTag(null);
        this.etCode.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.EditText) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.EditText) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.EditText) bindings[3];
        this.mboundView3.setTag(null);
        this.tvCodeDescription.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Marks everything dirty with 0x80, replacing the all-ones starting value of mDirtyFlags,
        // so the first executeBindings both fills the texts and attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is flag 7, the full-invalidate bit. Every text mask in executeBindings
                // includes it, and it alone triggers listener attachment.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * Returns true while any bit is set, including the presenter bit 0x1 that executeBindings
     * never reads.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches on the variable id and returns false for an unknown id, so a caller can tell that
     * this layout has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 44: presenter
        if (44 == variableId) {
            setPresenter((fi.peltevel.kuuratablet.presenter.logpoint.EditLogpointPresenter) variable);
        }
        // 32: logpoint
        else if (32 == variableId) {
            setLogpoint((fi.peltevel.kuuratablet.model.UserLogpoint) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Registers the presenter in observer slot 0, so its change reports reach onFieldChange with
     * localFieldId 0. The method then sets bit 0x1. No view mask reads that bit, so the new
     * presenter only matters at the next button click.
     */
    @Override
    public void setPresenter(@Nullable fi.peltevel.kuuratablet.presenter.logpoint.EditLogpointPresenter Presenter) {
        updateRegistration(0, Presenter);
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }
    /**
     * Uses observer slot 1 and dirty bit 0x2. Every text mask contains 0x2, so a new logpoint, or
     * null, refreshes all five text views on the next pass without re-attaching the listeners.
     */
    @Override
    public void setLogpoint(@Nullable fi.peltevel.kuuratablet.model.UserLogpoint logpoint) {
        updateRegistration(1, logpoint);
        this.mLogpoint = logpoint;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    /**
     * Routes a change from a registered observable to its handler by slot number; true means a
     * rebind is needed.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePresenter((fi.peltevel.kuuratablet.presenter.logpoint.EditLogpointPresenter) object, fieldId);
            case 1 :
                return onChangeLogpoint((fi.peltevel.kuuratablet.model.UserLogpoint) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change (fieldId 0) of the presenter counts; any other property id
     * returns false.
     */
    private boolean onChangePresenter(fi.peltevel.kuuratablet.presenter.logpoint.EditLogpointPresenter Presenter, int fieldId) {
        // 0: whole object
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Maps each logpoint property id to its own dirty bit, so one change refreshes one view. For
     * example, fieldId 47 (stickHeight) sets 0x8, which overlaps only mask 0x8a, so only
     * mboundView2 is re-read and reset.
     */
    private boolean onChangeLogpoint(fi.peltevel.kuuratablet.model.UserLogpoint logpoint, int fieldId) {
        // 0: whole object
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // 42: pointName
        else if (fieldId == 42) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // 47: stickHeight
        else if (fieldId == 47) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // 28: linecode
        else if (fieldId == 28) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // 3: code
        else if (fieldId == 3) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // 4: codeDescription
        else if (fieldId == 4) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // A property id not listed above causes no rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshotting and clearing under the lock means a change that arrives during this pass
        // sets fresh bits for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        fi.peltevel.kuuratablet.model.UserLogpoint logpoint = mLogpoint;
        java.lang.String logpointCodeDescription = null;
        java.lang.String logpointPointName = null;
        java.lang.String logpointCode = null;
        java.lang.String logpointStickHeight = null;
        java.lang.String logpointLinecode = null;

        // 0xfe is every bit except the presenter bit 0x1. A presenter-only change therefore skips
        // all reads and, since no mask below contains 0x1, touches no view.
        if ((dirtyFlags & 0xfeL) != 0) {


            // Each mask combines the property bit with 0x2 (new logpoint) and 0x80 (full
            // invalidate); for example, 0xc2 = 0x40 | 0x02 | 0x80 for codeDescription. With a null
            // logpoint the value stays null, and that null is still passed to setText below.
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (logpoint != null) {
                        // read logpoint.codeDescription
                        logpointCodeDescription = logpoint.getCodeDescription();
                    }
            }
            if ((dirtyFlags & 0x86L) != 0) {

                    if (logpoint != null) {
                        // read logpoint.pointName
                        logpointPointName = logpoint.getPointName();
                    }
            }
            if ((dirtyFlags & 0x8aL) != 0) {

                    if (logpoint != null) {
                        // read logpoint.stickHeight
                        logpointStickHeight = logpoint.getStickHeight();
                    }
            }
            if ((dirtyFlags & 0x92L) != 0) {

                    if (logpoint != null) {
                        // read logpoint.linecode
                        logpointLinecode = logpoint.getLinecode();
                    }
            }
            if ((dirtyFlags & 0xa2L) != 0) {

                    if (logpoint != null) {
                        // read logpoint.code
                        logpointCode = logpoint.getCode();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x80L) != 0) {

            // This runs only on a full invalidate. The watchers pass null for the before, on and
            // after callbacks, so they only report changes to the inverse listeners.
            this.btnSelectFromList.setOnClickListener(mCallback1);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etCode, null, null, null, etCodeandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView1, null, null, null, mboundView1androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView2, null, null, null, mboundView2androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView3, null, null, null, mboundView3androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.tvCodeDescription, null, null, null, tvCodeDescriptionandroidTextAttrChanged);
        }
        // Each setText uses the same mask as its read above, so a view is set only when its value
        // was just read.
        if ((dirtyFlags & 0xa2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etCode, logpointCode);
        }
        if ((dirtyFlags & 0x86L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, logpointPointName);
        }
        if ((dirtyFlags & 0x8aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, logpointStickHeight);
        }
        if ((dirtyFlags & 0x92L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, logpointLinecode);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCodeDescription, logpointCodeDescription);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter
        CodelistPresenter presenter = mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        // Handles mCallback1, the only callback, so sourceId is not checked. The presenter is read
        // at click time and gets onSelectFromListClicked with CodeType.POINT_CODE; with no
        // presenter set, the click does nothing.
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {


            presenter.onSelectFromListClicked(CodeType.POINT_CODE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): logpoint
        flag 2 (0x4L): logpoint.pointName
        flag 3 (0x8L): logpoint.stickHeight
        flag 4 (0x10L): logpoint.linecode
        flag 5 (0x20L): logpoint.code
        flag 6 (0x40L): logpoint.codeDescription
        flag 7 (0x80L): null
    flag mapping end*/
}
