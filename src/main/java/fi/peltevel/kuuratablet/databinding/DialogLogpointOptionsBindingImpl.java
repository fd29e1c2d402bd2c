/*
 * Keeps the logpoint options dialog's views and a LogpointOptions object in step both ways, and
 * routes button clicks to a LogpointOptionsPresenter. Setters and observed property changes only
 * set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under the lock, then updates just the views whose bits are set. Text or checkbox edits flow back
 * through inverse listeners that call the matching setter on whatever options is current at that
 * moment. Each click listener carries a numeric source id, and _internalCallbackOnClick turns that
 * id into a presenter call, reading the presenter at click time.
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

/**
 * Implementing the click callback interface lets all five button listeners report into one switch
 * keyed by source id, instead of five separate listener classes.
 */
public class DialogLogpointOptionsBindingImpl extends DialogLogpointOptionsBinding implements fi.peltevel.kuuratablet.generated.callback.OnClickListener.Listener {

    /**
     * Both tables are null, so mapBindings has no included layouts and no id-only views to
     * resolve; all 15 views come from the bound positions in the layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * The root ScrollView at bindings[0]; it is kept only so its tag can be cleared in the
     * constructor.
     */
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Each click listener is created once in the constructor with a fixed source id (4, 2, 1, 5, 3
     * in the order declared here) and attached only during a full rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback23;
    @Nullable
    private final android.view.View.OnClickListener mCallback21;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback24;
    @Nullable
    private final android.view.View.OnClickListener mCallback22;
    // Inverse Binding Event Handlers
    private InverseBindingListener logpointOptionsCodeandroidTextAttrChanged = new InverseBindingListener() {
        // Runs when the code field's text changes: it reads the field's text and stores it in the
        // current options. If no options is set, the typed text stays in the view only and is not
        // stored anywhere.
        @Override
        public void onChange() {
            // Inverse of options.code
            //         is options.setCode((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(logpointOptionsCode);
            // localize variables for thread safety
            fi.peltevel.kuuratablet.model.LogpointOptions presenterOptions = mOptions;
            // options != null
            boolean presenterOptionsJavaLangObjectNull = false;
            presenterOptionsJavaLangObjectNull = (presenterOptions) != (null);
            if (presenterOptionsJavaLangObjectNull) {
                presenterOptions.setCode(callbackArg_0);
            }
        }
    };
    /**
     * Same pattern for the line code field; the text goes to setLineCode, and it is dropped while
     * options is null.
     */
    private InverseBindingListener logpointOptionsLinecodeandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of options.lineCode
            //         is options.setLineCode((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(logpointOptionsLinecode);
            // localize variables for thread safety
            fi.peltevel.kuuratablet.model.LogpointOptions presenterOptions = mOptions;
            // options != null
            boolean presenterOptionsJavaLangObjectNull = false;
            presenterOptionsJavaLangObjectNull = (presenterOptions) != (null);
            if (presenterOptionsJavaLangObjectNull) {
                presenterOptions.setLineCode(callbackArg_0);
            }
        }
    };
    /**
     * Same pattern for the point name field, writing through setPointName when options is present.
     */
    private InverseBindingListener logpointOptionsPointNameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of options.pointName
            //         is options.setPointName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(logpointOptionsPointName);
            // localize variables for thread safety
            fi.peltevel.kuuratablet.model.LogpointOptions presenterOptions = mOptions;
            // options != null
            boolean presenterOptionsJavaLangObjectNull = false;
            presenterOptionsJavaLangObjectNull = (presenterOptions) != (null);
            if (presenterOptionsJavaLangObjectNull) {
                presenterOptions.setPointName(callbackArg_0);
            }
        }
    };
    /**
     * Same pattern for the point number field; the value stays a String, and nothing here parses
     * or checks it as a number.
     */
    private InverseBindingListener logpointOptionsPointNumberandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of options.pointNumber
            //         is options.setPointNumber((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(logpointOptionsPointNumber);
            // localize variables for thread safety
            fi.peltevel.kuuratablet.model.LogpointOptions presenterOptions = mOptions;
            // options != null
            boolean presenterOptionsJavaLangObjectNull = false;
            presenterOptionsJavaLangObjectNull = (presenterOptions) != (null);
            if (presenterOptionsJavaLangObjectNull) {
                presenterOptions.setPointNumber(callbackArg_0);
            }
        }
    };
    /**
     * Checkbox version of the pattern: it reads isChecked rather than text and passes the boolean
     * to setIncrementCheck.
     */
    private InverseBindingListener logpointOptionsPointNumberIncrementCheckandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of options.incrementCheck
            //         is options.setIncrementCheck((boolean) callbackArg_0)
            boolean callbackArg_0 = logpointOptionsPointNumberIncrementCheck.isChecked();
            // localize variables for thread safety
            fi.peltevel.kuuratablet.model.LogpointOptions presenterOptions = mOptions;
            // options != null
            boolean presenterOptionsJavaLangObjectNull = false;
            presenterOptionsJavaLangObjectNull = (presenterOptions) != (null);
            if (presenterOptionsJavaLangObjectNull) {
                presenterOptions.setIncrementCheck(callbackArg_0);
            }
        }
    };
    /**
     * Same pattern for the surface code field, writing through setSurfaceCode.
     */
    private InverseBindingListener logpointOptionsSurfaceCodeandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of options.surfaceCode
            //         is options.setSurfaceCode((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(logpointOptionsSurfaceCode);
            // localize variables for thread safety
            fi.peltevel.kuuratablet.model.LogpointOptions presenterOptions = mOptions;
            // options != null
            boolean presenterOptionsJavaLangObjectNull = false;
            presenterOptionsJavaLangObjectNull = (presenterOptions) != (null);
            if (presenterOptionsJavaLangObjectNull) {
                presenterOptions.setSurfaceCode(callbackArg_0);
            }
        }
    };
    // runtime flags
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the inflated root and collects the 15 bound views into an array indexed by
     * their position in the layout, which the private constructor then unpacks.
     */
    public DialogLogpointOptionsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    /**
     * Passes 2 as the local field count: slot 0 observes the presenter and slot 1 the options,
     * matching updateRegistration and onFieldChange. The views are matched to array indices by
     * position, so changing an index binds the wrong view or fails the cast.
     */
    private DialogLogpointOptionsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[11]
            , (android.widget.TextView) bindings[1]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[7]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[2]
            , (android.widget.CheckBox) bindings[13]
            , (android.widget.EditText) bindings[10]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            );
        // Clears each bound view's tag once it has been mapped; setRootTag then stores this
        // binding on the root view.
        this.btnSelectFromList.setTag(null);
        this.btnSelectFromListLineCode.setTag(null);
        this.btnSelectFromListSurfaceCode.setTag(null);
        this.logpointFolderName.setTag(null);
        this.logpointOptionsCode.setTag(null);
        this.logpointOptionsLinecode.setTag(null);
        this.logpointOptionsPointName.setTag(null);
        this.logpointOptionsPointNumber.setTag(null);
        this.logpointOptionsPointNumberIncrementCheck.setTag(null);
        this.logpointOptionsSurfaceCode.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.settingsSendManualLogpointBtn.setTag(null);
        this.tvCodeName.setTag(null);
        this.tvLineCodeName.setTag(null);
        this.tvSurfaceCodeName.setTag(null);
        setRootTag(root);
        // listeners
        mCallback23 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 4);
        mCallback21 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 2);
        mCallback20 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 1);
        mCallback24 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 5);
        mCallback22 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 3);
        // Sets the full-rebind bit, so the first executeBindings attaches every listener and fills
        // every view from the options.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1000 is the full-rebind bit, and every view update mask in executeBindings
                // includes it. It is assigned, not ORed, because it already causes every other
                // bit's work to run.
                mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the presenter bit 0x1, even though
            // executeBindings updates no view for it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Variable ids 44 and 39 select the presenter and the options; any other id leaves
        // everything unchanged and returns false.
        boolean variableSet = true;
        // 44: presenter
        if (44 == variableId) {
            setPresenter((fi.peltevel.kuuratablet.presenter.logpoint.LogpointOptionsPresenter) variable);
        }
        // 39: options
        else if (39 == variableId) {
            setOptions((fi.peltevel.kuuratablet.model.LogpointOptions) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable fi.peltevel.kuuratablet.presenter.logpoint.LogpointOptionsPresenter Presenter) {
        // Moves observation to this presenter in local slot 0, so its property changes arrive in
        // onFieldChange case 0.
        updateRegistration(0, Presenter);
        this.mPresenter = Presenter;
        synchronized(this) {
            // Bit 0x1 marks the presenter. No view reads it, so the rebind that follows leaves the
            // views as they are; clicks pick up the new presenter on their own.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }
    @Override
    public void setOptions(@Nullable fi.peltevel.kuuratablet.model.LogpointOptions Options) {
        // Moves observation to this options object in local slot 1, so its property changes arrive
        // in onChangeOptions.
        updateRegistration(1, Options);
        this.mOptions = Options;
        synchronized(this) {
            // Bit 0x2 appears in every options mask in executeBindings, so replacing the options
            // re-reads all ten properties and refreshes every field and label.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change by local slot: 0 is the presenter and 1 is the options. Any other slot
        // returns false, so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangePresenter((fi.peltevel.kuuratablet.presenter.logpoint.LogpointOptionsPresenter) object, fieldId);
            case 1 :
                return onChangeOptions((fi.peltevel.kuuratablet.model.LogpointOptions) object, fieldId);
        }
        return false;
    }
    private boolean onChangePresenter(fi.peltevel.kuuratablet.presenter.logpoint.LogpointOptionsPresenter Presenter, int fieldId) {
        // 0: all properties
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOptions(fi.peltevel.kuuratablet.model.LogpointOptions Options, int fieldId) {
        // all properties
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // folderName
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // pointNumber
        else if (fieldId == 43) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // code
        else if (fieldId == 3) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // description
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // pointName
        else if (fieldId == 42) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // lineCode
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // lineDescription
        else if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // surfaceCode
        else if (fieldId == 48) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        // surfaceDescription
        else if (fieldId == 50) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        // incrementCheck
        else if (fieldId == 21) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        // Unknown property ids return false and leave the flags untouched.
        return false;
    }

    @Override
    public void executeBindings() {
        // Takes and clears the flags under the lock. A change that lands while this method runs
        // sets fresh bits, so the next pass picks it up and it is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String optionsSurfaceCode = null;
        java.lang.String optionsPointNumber = null;
        java.lang.String optionsCode = null;
        java.lang.String optionsLineCode = null;
        java.lang.String optionsPointName = null;
        java.lang.String optionsLineDescription = null;
        java.lang.String optionsDescription = null;
        java.lang.String optionsSurfaceDescription = null;
        boolean optionsIncrementCheck = false;
        java.lang.String optionsFolderName = null;
        // Reads the options once into a local; every getter below uses this one snapshot.
        fi.peltevel.kuuratablet.model.LogpointOptions options = mOptions;

        // 0x1ffe is every bit except the presenter bit, so when only the presenter changed,
        // nothing is read.
        if ((dirtyFlags & 0x1ffeL) != 0) {


            // A property is read only if its own bit, the options bit 0x2 or the full-rebind bit
            // 0x1000 is set. With options null, the locals keep null and false, and those are the
            // values the views receive below.
            if (((dirtyFlags & 0x1006L) != 0) && (options != null)) {
                    // read options.folderName
                    optionsFolderName = options.getFolderName();
            }
            if (((dirtyFlags & 0x1202L) != 0) && (options != null)) {
                    // read options.surfaceCode
                    optionsSurfaceCode = options.getSurfaceCode();
            }
            if (((dirtyFlags & 0x100aL) != 0) && (options != null)) {
                    // read options.pointNumber
                    optionsPointNumber = options.getPointNumber();
            }
            if (((dirtyFlags & 0x1012L) != 0) && (options != null)) {
                    // read options.code
                    optionsCode = options.getCode();
            }
            if (((dirtyFlags & 0x1082L) != 0) && (options != null)) {
                    // read options.lineCode
                    optionsLineCode = options.getLineCode();
            }
            if (((dirtyFlags & 0x1042L) != 0) && (options != null)) {
                    // read options.pointName
                    optionsPointName = options.getPointName();
            }
            if (((dirtyFlags & 0x1102L) != 0) && (options != null)) {
                    // read options.lineDescription
                    optionsLineDescription = options.getLineDescription();
            }
            if (((dirtyFlags & 0x1022L) != 0) && (options != null)) {
                    // read options.description
                    optionsDescription = options.getDescription();
            }
            if (((dirtyFlags & 0x1402L) != 0) && (options != null)) {
                    // read options.surfaceDescription
                    optionsSurfaceDescription = options.getSurfaceDescription();
            }
            if (((dirtyFlags & 0x1802L) != 0) && (options != null)) {
                    // read options.incrementCheck
                    optionsIncrementCheck = options.getIncrementCheck();
            }
        }
        // Listeners and text watchers are attached only on a full rebind, so they are installed
        // once rather than again on every property change.
        if ((dirtyFlags & 0x1000L) != 0) {

            this.btnSelectFromList.setOnClickListener(mCallback21);
            this.btnSelectFromListLineCode.setOnClickListener(mCallback22);
            this.btnSelectFromListSurfaceCode.setOnClickListener(mCallback23);
            this.logpointFolderName.setOnClickListener(mCallback20);
            // The inverse listener is passed as the watcher's change hook; the before, on and
            // after text hooks are null and unused.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.logpointOptionsCode, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, logpointOptionsCodeandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.logpointOptionsLinecode, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, logpointOptionsLinecodeandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.logpointOptionsPointName, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, logpointOptionsPointNameandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.logpointOptionsPointNumber, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, logpointOptionsPointNumberandroidTextAttrChanged);
            // The checkbox gets only the inverse hook; no separate checked-change listener is set.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.logpointOptionsPointNumberIncrementCheck, (android.widget.CompoundButton.OnCheckedChangeListener)null, logpointOptionsPointNumberIncrementCheckandroidCheckedAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.logpointOptionsSurfaceCode, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, logpointOptionsSurfaceCodeandroidTextAttrChanged);
            this.settingsSendManualLogpointBtn.setOnClickListener(mCallback24);
        }
        // Each view update tests the same mask as the read above it, so a view is touched only
        // when its value was just read.
        if ((dirtyFlags & 0x1006L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.logpointFolderName, optionsFolderName);
        }
        if ((dirtyFlags & 0x1012L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.logpointOptionsCode, optionsCode);
        }
        if ((dirtyFlags & 0x1082L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.logpointOptionsLinecode, optionsLineCode);
        }
        if ((dirtyFlags & 0x1042L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.logpointOptionsPointName, optionsPointName);
        }
        if ((dirtyFlags & 0x100aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.logpointOptionsPointNumber, optionsPointNumber);
        }
        // The checkbox is set unchecked when options is null, because the local keeps its false
        // default.
        if ((dirtyFlags & 0x1802L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.logpointOptionsPointNumberIncrementCheck, optionsIncrementCheck);
        }
        if ((dirtyFlags & 0x1202L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.logpointOptionsSurfaceCode, optionsSurfaceCode);
        }
        if ((dirtyFlags & 0x1022L) != 0) {

            // The three name labels show the description properties. No inverse listener is
            // attached to them, so they are display only.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCodeName, optionsDescription);
        }
        if ((dirtyFlags & 0x1102L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLineCodeName, optionsLineDescription);
        }
        if ((dirtyFlags & 0x1402L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSurfaceCodeName, optionsSurfaceDescription);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        fi.peltevel.kuuratablet.presenter.logpoint.LogpointOptionsPresenter presenter = mPresenter;

        // Ids map as: 1 folder name to openFolderSelectDialog, 2 to the POINT_CODE list, 3
        // LINE_CODE, 4 SURFACE_CODE, 5 the send button to onManualLogpointClicked. A null
        // presenter makes the click do nothing.
        switch(sourceId) {
            case 4: {
                // presenter != null
                boolean presenterJavaLangObjectNull = false;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {

                    presenter.onSelectFromListClicked(fi.peltevel.kuuratablet.presenter.logpoint.CodeType.SURFACE_CODE);
                }
                break;
            }
            case 2: {
                // presenter != null
                boolean presenterJavaLangObjectNull = false;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {

                    presenter.onSelectFromListClicked(fi.peltevel.kuuratablet.presenter.logpoint.CodeType.POINT_CODE);
                }
                break;
            }
            case 1: {
                // presenter != null
                boolean presenterJavaLangObjectNull = false;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {

                    presenter.openFolderSelectDialog();
                }
                break;
            }
            case 5: {
                // presenter != null
                boolean presenterJavaLangObjectNull = false;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {

                    presenter.onManualLogpointClicked();
                }
                break;
            }
            case 3: {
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
