/*
 * Binds a UserLogpoint and a presenter to a dialog of text fields and buttons, in both directions.
 * A long bit mask, mDirtyFlags, records what changed: setLogpoint, setPresenter and onFieldChange
 * set bits under a lock, requestRebind schedules a pass, and executeBindings takes and clears the
 * mask, reads only the getters whose bits are set and pushes those values into the views. In the
 * other direction, each EditText gets a text watcher whose listener writes the edited string back
 * through the matching setter. Clicks on the folder name and on the three select-from-list buttons
 * come back through _internalCallbackOnClick, which calls whatever presenter is held at that
 * moment.
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Implements the click Listener so that one method, _internalCallbackOnClick, can serve all four
 * click callbacks, which it tells apart by the source id each one was built with.
 */
public class DialogManualLogpointBindingImpl extends DialogManualLogpointBinding implements fi.peltevel.kuuratablet.generated.callback.OnClickListener.Listener {

    /**
     * This and sViewsWithIds are both set to null below, so mapBindings in the public constructor
     * gets no include table and no id table, and the bindings array holds only the views that the
     * layout marks for binding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener logpointManualEandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs on each text change of logpointManualE, once executeBindings has installed the
        // watcher, and copies the new string into the logpoint's y. Note the pairing: the E field
        // goes with y and lonError, while the N field goes with x and latError.
        @Override
        public void onChange() {
            // Inverse of logpoint.getY()
            //         is logpoint.setY((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(logpointManualE);
            // localize variables for thread safety
            // logpoint != null
            boolean logpointJavaLangObjectNull = false;
            // logpoint
            fi.peltevel.kuuratablet.model.UserLogpoint logpoint = mLogpoint;



            logpointJavaLangObjectNull = (logpoint) != (null);
            // With no logpoint bound, the typed text goes nowhere, and a later setLogpoint sets
            // bit 0x2, which makes the next pass overwrite this field with that logpoint's y.
            if (logpointJavaLangObjectNull) {


                // If setY notifies field 53, onChangeLogpoint sets bit 0x10 and the next pass
                // calls setText on this same field; TextViewBindingAdapter.setText leaves the view
                // alone when the text is unchanged, which keeps the edit from looping back.
                logpoint.setY(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Same pattern as the E listener: edits in logpointManualLineCode go to setLinecode and are
     * dropped while no logpoint is bound. tvLineCodeName shows getLineCodeDescription, which
     * refreshes only on bits 0x4000, 0x2 or 0x40000, so editing the line code does not by itself
     * update that label.
     */
    private androidx.databinding.InverseBindingListener logpointManualLineCodeandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of logpoint.getLinecode()
            //         is logpoint.setLinecode((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(logpointManualLineCode);
            // localize variables for thread safety
            // logpoint != null
            boolean logpointJavaLangObjectNull = false;
            // logpoint
            fi.peltevel.kuuratablet.model.UserLogpoint logpoint = mLogpoint;



            logpointJavaLangObjectNull = (logpoint) != (null);
            if (logpointJavaLangObjectNull) {


                logpoint.setLinecode(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Edits in logpointManualN go to setX, which pairs the N field with x; executeBindings shows x
     * and latError on this field.
     */
    private androidx.databinding.InverseBindingListener logpointManualNandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of logpoint.getX()
            //         is logpoint.setX((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(logpointManualN);
            // localize variables for thread safety
            // logpoint != null
            boolean logpointJavaLangObjectNull = false;
            // logpoint
            fi.peltevel.kuuratablet.model.UserLogpoint logpoint = mLogpoint;



            logpointJavaLangObjectNull = (logpoint) != (null);
            if (logpointJavaLangObjectNull) {


                logpoint.setX(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Copies logpointManualPointName into setPointName, and does nothing while mLogpoint is null.
     */
    private androidx.databinding.InverseBindingListener logpointManualPointNameandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of logpoint.getPointName()
            //         is logpoint.setPointName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(logpointManualPointName);
            // localize variables for thread safety
            // logpoint != null
            boolean logpointJavaLangObjectNull = false;
            // logpoint
            fi.peltevel.kuuratablet.model.UserLogpoint logpoint = mLogpoint;



            logpointJavaLangObjectNull = (logpoint) != (null);
            if (logpointJavaLangObjectNull) {


                logpoint.setPointName(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * The point number stays a String: nothing is parsed here, so any text, the empty string
     * included, reaches setPointNumber unchanged.
     */
    private androidx.databinding.InverseBindingListener logpointManualPointNumberandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of logpoint.getPointNumber()
            //         is logpoint.setPointNumber((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(logpointManualPointNumber);
            // localize variables for thread safety
            // logpoint != null
            boolean logpointJavaLangObjectNull = false;
            // logpoint
            fi.peltevel.kuuratablet.model.UserLogpoint logpoint = mLogpoint;



            logpointJavaLangObjectNull = (logpoint) != (null);
            if (logpointJavaLangObjectNull) {


                logpoint.setPointNumber(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Stick height is passed on as raw text, like the point number, with no parsing or range check
     * at this step.
     */
    private androidx.databinding.InverseBindingListener logpointManualStickHeightandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of logpoint.getStickHeight()
            //         is logpoint.setStickHeight((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(logpointManualStickHeight);
            // localize variables for thread safety
            // logpoint != null
            boolean logpointJavaLangObjectNull = false;
            // logpoint
            fi.peltevel.kuuratablet.model.UserLogpoint logpoint = mLogpoint;



            logpointJavaLangObjectNull = (logpoint) != (null);
            if (logpointJavaLangObjectNull) {


                logpoint.setStickHeight(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Edits in logpointManualSurfaceCode go to setSurfaceCode; tvSurfaceCodeName is refreshed only
     * when the logpoint notifies surfaceCodeDescription (field 49), is replaced, or the whole
     * binding is rebound.
     */
    private androidx.databinding.InverseBindingListener logpointManualSurfaceCodeandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of logpoint.getSurfaceCode()
            //         is logpoint.setSurfaceCode((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(logpointManualSurfaceCode);
            // localize variables for thread safety
            // logpoint != null
            boolean logpointJavaLangObjectNull = false;
            // logpoint
            fi.peltevel.kuuratablet.model.UserLogpoint logpoint = mLogpoint;



            logpointJavaLangObjectNull = (logpoint) != (null);
            if (logpointJavaLangObjectNull) {


                logpoint.setSurfaceCode(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Edits in logpointManualZ go to setZ; the same field shows altError through bindError in
     * executeBindings.
     */
    private androidx.databinding.InverseBindingListener logpointManualZandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of logpoint.getZ()
            //         is logpoint.setZ((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(logpointManualZ);
            // localize variables for thread safety
            // logpoint != null
            boolean logpointJavaLangObjectNull = false;
            // logpoint
            fi.peltevel.kuuratablet.model.UserLogpoint logpoint = mLogpoint;



            logpointJavaLangObjectNull = (logpoint) != (null);
            if (logpointJavaLangObjectNull) {


                logpoint.setZ(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Edits in logpointOptionsCode go to setCode. tvCodeName reads getCodeDescription only on bits
     * 0x800, 0x2 or 0x40000, so a code edit changes that label only if the logpoint then notifies
     * codeDescription (field 4).
     */
    private androidx.databinding.InverseBindingListener logpointOptionsCodeandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of logpoint.getCode()
            //         is logpoint.setCode((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(logpointOptionsCode);
            // localize variables for thread safety
            // logpoint != null
            boolean logpointJavaLangObjectNull = false;
            // logpoint
            fi.peltevel.kuuratablet.model.UserLogpoint logpoint = mLogpoint;



            logpointJavaLangObjectNull = (logpoint) != (null);
            if (logpointJavaLangObjectNull) {


                logpoint.setCode(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Pending-change bits: 0x1 for the presenter, 0x2 for the whole logpoint, 0x4 to 0x20000 for
     * one logpoint property each, and 0x40000 for a full rebind. The value starts at -1L with
     * every bit set, but the constructor's invalidateAll replaces it with 0x40000 before any pass
     * runs. Every write in the methods goes through synchronized(this).
     */
    private long mDirtyFlags = -1L;
    /**
     * Four click callbacks, built in the constructor with source ids 2, 1, 4 and 3 for mCallback6,
     * 5, 8 and 7. They are final, so each full rebind in executeBindings attaches the same objects
     * again.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;

    /**
     * Collects the 17 views of an already inflated layout with mapBindings and passes the array to
     * the private constructor; the super call relies on the index order of that array.
     */
    public DialogManualLogpointBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private DialogManualLogpointBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the local field count, one slot for each observed object: slot 0 holds the
        // presenter and slot 1 the logpoint, matching updateRegistration and onFieldChange. Each
        // bindings[i] is cast to a widget type, so a view of another type at that index throws
        // ClassCastException here.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[9]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[16]
            , (android.widget.EditText) bindings[13]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[15]
            );
        // Clears the tags that mapBindings used to find each view, leaving the view tags unused.
        this.btnSelectFromList.setTag(null);
        this.btnSelectFromListLineCode.setTag(null);
        this.btnSelectFromListSurfaceCode.setTag(null);
        this.logpointFolderName.setTag(null);
        this.logpointManualE.setTag(null);
        this.logpointManualLineCode.setTag(null);
        this.logpointManualN.setTag(null);
        this.logpointManualPointName.setTag(null);
        this.logpointManualPointNumber.setTag(null);
        this.logpointManualStickHeight.setTag(null);
        this.logpointManualSurfaceCode.setTag(null);
        this.logpointManualZ.setTag(null);
        this.logpointOptionsCode.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.tvCodeName.setTag(null);
        this.tvLineCodeName.setTag(null);
        this.tvSurfaceCodeName.setTag(null);
        // Stores this binding on the root view, so that DataBindingUtil can return it for that
        // root later instead of binding again.
        setRootTag(root);
        // listeners
        mCallback6 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 2);
        // Source ids: 1 is the folder name, 2 the point code button, 3 the line code button and 4
        // the surface code button; _internalCallbackOnClick switches on these ids.
        mCallback5 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 1);
        mCallback8 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 4);
        mCallback7 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 3);
        // Sets the full-rebind bit and schedules the first pass, which installs the click
        // listeners and text watchers and fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns the value instead of OR-ing it in: 0x40000 is part of every mask in
                // executeBindings, so this bit alone makes the next pass redo everything, and
                // other bits would add nothing.
                mDirtyFlags = 0x40000L;
        }
        // Only schedules the pass; the views change when executeBindings runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, which is the span between a change and the pass that
            // clears the mask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Routes a variable by its id, 44 for the presenter and 32 for the logpoint; a value of
        // the wrong type fails at the cast with ClassCastException.
        boolean variableSet = true;
        // 44: presenter
        if (44 == variableId) {
            setPresenter((fi.peltevel.kuuratablet.presenter.logpoint.LogpointOptionsPresenter) variable);
        }
        // 32: logpoint
        else if (32 == variableId) {
            setLogpoint((fi.peltevel.kuuratablet.model.UserLogpoint) variable);
        }
        else {
            // An unknown id sets nothing and returns false, so the caller can tell that this
            // layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable fi.peltevel.kuuratablet.presenter.logpoint.LogpointOptionsPresenter Presenter) {
        // Moves the observation in slot 0 to the new presenter, so change notifications from it
        // reach onFieldChange with localFieldId 0.
        updateRegistration(0, Presenter);
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0x1 appears in none of the masks in executeBindings, so a new presenter updates
            // no view; the click handlers read mPresenter only when a click happens.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that variable 44 changed.
        notifyPropertyChanged(44);
        super.requestRebind();
    }
    @Override
    public void setLogpoint(@Nullable fi.peltevel.kuuratablet.model.UserLogpoint Logpoint) {
        // Moves the observation in slot 1 to the new logpoint, so its property notifications reach
        // onChangeLogpoint.
        updateRegistration(1, Logpoint);
        this.mLogpoint = Logpoint;
        synchronized(this) {
            // 0x2 is part of every property mask, so a new logpoint refreshes all text,
            // description and error views. For example, 0x40006 & 0x2 is nonzero, so
            // logpointManualN gets the new x.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, 0 for the presenter and 1 for the
        // logpoint; returning true tells the base class that a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangePresenter((fi.peltevel.kuuratablet.presenter.logpoint.LogpointOptionsPresenter) object, fieldId);
            case 1 :
                return onChangeLogpoint((fi.peltevel.kuuratablet.model.UserLogpoint) object, fieldId);
        }
        // Unknown slots ask for no rebind.
        return false;
    }
    private boolean onChangePresenter(fi.peltevel.kuuratablet.presenter.logpoint.LogpointOptionsPresenter Presenter, int fieldId) {
        // Only field id 0, the whole presenter, counts here; property changes on it are ignored,
        // and even this case sets a bit that no view depends on.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Maps each UserLogpoint field id to its own dirty bit, doubling from 0x4 for x up to 0x20000
     * for stickHeight, while id 0, the whole object, sets 0x2. Example: a notification for field
     * 24 (latError) sets 0x8; since 0x4000a & 0x8 is nonzero, executeBindings then reads
     * getLatError and calls bindError on the N field, and nothing else is reread.
     */
    private boolean onChangeLogpoint(fi.peltevel.kuuratablet.model.UserLogpoint Logpoint, int fieldId) {
        // whole object
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // x
        else if (fieldId == 52) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // latError
        else if (fieldId == 24) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // y
        else if (fieldId == 53) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // lonError
        else if (fieldId == 34) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // z
        else if (fieldId == 54) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // altError
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // folderName
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // pointNumber
        else if (fieldId == 43) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        // code
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        // codeDescription
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        // pointName
        else if (fieldId == 42) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        // linecode
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        // lineCodeDescription
        else if (fieldId == 26) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        // surfaceCode
        else if (fieldId == 48) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        // surfaceCodeDescription
        else if (fieldId == 49) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        // stickHeight
        else if (fieldId == 47) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        // Any other field id is not shown by this layout, so no rebind is requested.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the mask in one locked step, so a change that arrives during the
            // pass sets fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value starts as null; with no logpoint bound they stay null, and the views picked
        // by the mask are given null.
        java.lang.String logpointZ = null;
        java.lang.String logpointAltError = null;
        java.lang.String logpointCodeDescription = null;
        // mLogpoint is read once, so the whole pass uses one logpoint even if setLogpoint runs in
        // the meantime.
        fi.peltevel.kuuratablet.model.UserLogpoint logpoint = mLogpoint;
        java.lang.String logpointLonError = null;
        java.lang.String logpointY = null;
        java.lang.String logpointLatError = null;
        java.lang.String logpointX = null;
        java.lang.String logpointSurfaceCodeDescription = null;
        java.lang.String logpointLineCodeDescription = null;
        java.lang.String logpointPointNumber = null;
        java.lang.String logpointPointName = null;
        java.lang.String logpointStickHeight = null;
        java.lang.String logpointCode = null;
        java.lang.String logpointSurfaceCode = null;
        java.lang.String logpointLinecode = null;
        java.lang.String logpointFolderName = null;

        // 0x7fffe covers every bit from 0x2 to 0x40000, that is, all bits except the presenter's
        // 0x1; when only 0x1 is set, no getter runs.
        if ((dirtyFlags & 0x7fffeL) != 0) {

                    if (logpoint != null) {
                        // Each mask is the property's own bit plus 0x2 (new logpoint) and 0x40000
                        // (full rebind); for example 0x40042 = 0x40000 | 0x40 | 0x2 for z. A
                        // getter runs only when the view below that uses the same mask will be
                        // written.
                        if ((dirtyFlags & 0x40042L) != 0) {
                            // read logpoint.z
                            logpointZ = logpoint.getZ();
                        }
                        if ((dirtyFlags & 0x40082L) != 0) {
                            // read logpoint.altError
                            logpointAltError = logpoint.getAltError();
                        }
                        if ((dirtyFlags & 0x40802L) != 0) {
                            // read logpoint.codeDescription
                            logpointCodeDescription = logpoint.getCodeDescription();
                        }
                        if ((dirtyFlags & 0x40022L) != 0) {
                            // read logpoint.lonError
                            logpointLonError = logpoint.getLonError();
                        }
                        if ((dirtyFlags & 0x40012L) != 0) {
                            // read logpoint.y
                            logpointY = logpoint.getY();
                        }
                        if ((dirtyFlags & 0x4000aL) != 0) {
                            // read logpoint.latError
                            logpointLatError = logpoint.getLatError();
                        }
                        if ((dirtyFlags & 0x40006L) != 0) {
                            // read logpoint.x
                            logpointX = logpoint.getX();
                        }
                        if ((dirtyFlags & 0x44002L) != 0) {
                            // read logpoint.lineCodeDescription
                            logpointLineCodeDescription = logpoint.getLineCodeDescription();
                        }
                        if ((dirtyFlags & 0x40202L) != 0) {
                            // read logpoint.pointNumber
                            logpointPointNumber = logpoint.getPointNumber();
                        }
                        if ((dirtyFlags & 0x41002L) != 0) {
                            // read logpoint.pointName
                            logpointPointName = logpoint.getPointName();
                        }
                        // stickHeight has the highest property bit, 0x20000, which gives the mask
                        // 0x60002.
                        if ((dirtyFlags & 0x60002L) != 0) {
                            // read logpoint.stickHeight
                            logpointStickHeight = logpoint.getStickHeight();
                        }
                        if ((dirtyFlags & 0x40402L) != 0) {
                            // read logpoint.code
                            logpointCode = logpoint.getCode();
                        }
                        if ((dirtyFlags & 0x48002L) != 0) {
                            // read logpoint.surfaceCode
                            logpointSurfaceCode = logpoint.getSurfaceCode();
                        }
                        if ((dirtyFlags & 0x50002L) != 0) {
                            // read logpoint.surfaceCodeDescription
                            logpointSurfaceCodeDescription = logpoint.getSurfaceCodeDescription();
                        }
                        if ((dirtyFlags & 0x42002L) != 0) {
                            // read logpoint.linecode
                            logpointLinecode = logpoint.getLinecode();
                        }
                        if ((dirtyFlags & 0x40102L) != 0) {
                            // read logpoint.folderName
                            logpointFolderName = logpoint.getFolderName();
                        }
                    }
        }
        // Runs only on a full rebind, after invalidateAll. The click callbacks and the nine text
        // watchers are installed here, not on each property change.
        if ((dirtyFlags & 0x40000L) != 0) {

            this.btnSelectFromList.setOnClickListener(mCallback6);
            this.btnSelectFromListLineCode.setOnClickListener(mCallback7);
            this.btnSelectFromListSurfaceCode.setOnClickListener(mCallback8);
            this.logpointFolderName.setOnClickListener(mCallback5);
            // The before, on and after callback slots are all null; only the last argument, the
            // inverse listener, is set, so each edit just copies the text into the logpoint.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.logpointManualE, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, logpointManualEandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.logpointManualLineCode, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, logpointManualLineCodeandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.logpointManualN, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, logpointManualNandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.logpointManualPointName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, logpointManualPointNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.logpointManualPointNumber, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, logpointManualPointNumberandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.logpointManualStickHeight, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, logpointManualStickHeightandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.logpointManualSurfaceCode, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, logpointManualSurfaceCodeandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.logpointManualZ, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, logpointManualZandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.logpointOptionsCode, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, logpointOptionsCodeandroidTextAttrChanged);
        }
        // The folder name is display-only text with no watcher; it also opens the folder dialog
        // through mCallback5.
        if ((dirtyFlags & 0x40102L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.logpointFolderName, logpointFolderName);
        }
        // The E field shows y.
        if ((dirtyFlags & 0x40012L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.logpointManualE, logpointY);
        }
        // The E field's error comes from lonError under its own bit 0x20, so a new error refreshes
        // without rewriting the text.
        if ((dirtyFlags & 0x40022L) != 0) {

            fi.peltevel.kuuratablet.util.UtilsKt.bindError(this.logpointManualE, logpointLonError);
        }
        if ((dirtyFlags & 0x42002L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.logpointManualLineCode, logpointLinecode);
        }
        // The N field shows x.
        if ((dirtyFlags & 0x40006L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.logpointManualN, logpointX);
        }
        // The N field's error comes from latError (bit 0x8).
        if ((dirtyFlags & 0x4000aL) != 0) {

            fi.peltevel.kuuratablet.util.UtilsKt.bindError(this.logpointManualN, logpointLatError);
        }
        if ((dirtyFlags & 0x41002L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.logpointManualPointName, logpointPointName);
        }
        if ((dirtyFlags & 0x40202L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.logpointManualPointNumber, logpointPointNumber);
        }
        // Uses mask 0x60002, with stickHeight's bit 0x20000.
        if ((dirtyFlags & 0x60002L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.logpointManualStickHeight, logpointStickHeight);
        }
        if ((dirtyFlags & 0x48002L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.logpointManualSurfaceCode, logpointSurfaceCode);
        }
        if ((dirtyFlags & 0x40042L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.logpointManualZ, logpointZ);
        }
        // The Z field's error comes from altError (bit 0x80).
        if ((dirtyFlags & 0x40082L) != 0) {

            fi.peltevel.kuuratablet.util.UtilsKt.bindError(this.logpointManualZ, logpointAltError);
        }
        if ((dirtyFlags & 0x40402L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.logpointOptionsCode, logpointCode);
        }
        // The three description TextViews have no watcher, so they change only when the logpoint
        // notifies a description field, is replaced, or the binding is fully rebound.
        if ((dirtyFlags & 0x40802L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCodeName, logpointCodeDescription);
        }
        if ((dirtyFlags & 0x44002L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLineCodeName, logpointLineCodeDescription);
        }
        if ((dirtyFlags & 0x50002L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSurfaceCodeName, logpointSurfaceCodeDescription);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id that each callback was built with in the constructor. The presenter
        // is read at click time, and a click while no presenter is set does nothing.
        switch(sourceId) {
            // Id 2, the point code button: asks for the list with CodeType.POINT_CODE.
            case 2: {
                // localize variables for thread safety
                // presenter
                fi.peltevel.kuuratablet.presenter.logpoint.CodelistPresenter presenter = mPresenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.onSelectFromListClicked(fi.peltevel.kuuratablet.presenter.logpoint.CodeType.POINT_CODE);
                }
                break;
            }
            // Id 1, the folder name field: opens the presenter's folder dialog instead of a code
            // list.
            case 1: {
                // localize variables for thread safety
                // presenter
                fi.peltevel.kuuratablet.presenter.files.DialogFileTreePresenter presenter = mPresenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.openFolderSelectDialog();
                }
                break;
            }
            // Id 4, the surface code button: passes CodeType.SURFACE_CODE.
            case 4: {
                // localize variables for thread safety
                // presenter
                fi.peltevel.kuuratablet.presenter.logpoint.CodelistPresenter presenter = mPresenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.onSelectFromListClicked(fi.peltevel.kuuratablet.presenter.logpoint.CodeType.SURFACE_CODE);
                }
                break;
            }
            // Id 3, the line code button: passes CodeType.LINE_CODE.
            case 3: {
                // localize variables for thread safety
                // presenter
                fi.peltevel.kuuratablet.presenter.logpoint.CodelistPresenter presenter = mPresenter;
                // presenter != null
                boolean presenterJavaLangObjectNull = false;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.onSelectFromListClicked(fi.peltevel.kuuratablet.presenter.logpoint.CodeType.LINE_CODE);
                }
                break;
            }
        }
    }
}
