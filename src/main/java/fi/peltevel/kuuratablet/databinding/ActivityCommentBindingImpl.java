/*
 * Concrete binding for activity_comment that wires each of the five clickable views to a numbered
 * click callback and sends every click to the current presenter. The constructor maps the views
 * into slots by sViewsWithIds, hands them to the base class and requests a full rebind;
 * executeBindings then sets the listeners. A presenter change only sets a dirty bit, because
 * clicks read mPresenter at click time, so swapping presenters never needs the views to be
 * rewired.
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fi.peltevel.kuuratablet.R;

/**
 * Takes click events through the generated OnClickListener and routes them by source id 1 to 5
 * to the presenter. No view has a binding_N tag: slot 0 is the root and slots 1 to 5 are the
 * buttons, found by id.
 */
public class ActivityCommentBindingImpl extends ActivityCommentBinding implements fi.peltevel.kuuratablet.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The slot given to each id is also its callback's source id and its case in
        // _internalCallbackOnClick; for example btnSave is slot 4, mCallback12 carries 4, and case
        // 4 calls onSaveClicked.
        sViewsWithIds.put(R.id.instructionButton, 1);
        sViewsWithIds.put(R.id.btnAddImage, 2);
        sViewsWithIds.put(R.id.btnCancel, 3);
        sViewsWithIds.put(R.id.btnSave, 4);
        sViewsWithIds.put(R.id.ivEditName, 5);
    }
    // views
    @NonNull
    private final android.view.View mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;

    public ActivityCommentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots, 0 to 5, matching the highest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityCommentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 matches the single registration slot used for the presenter.
        // The bindings follow the base constructor's parameter order, so slot 5 (ivEditName) comes
        // before slot 4 (btnSave).
        super(bindingComponent, root, 1
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[4]
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        // mboundView0 is the root; its tag is cleared and setRootTag then ties the root view to
        // this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback9 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 1);
        mCallback10 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 2);
        mCallback11 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 3);
        mCallback12 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 4);
        mCallback13 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 5);
        // Runs after all callbacks exist, so the first executeBindings has listeners to attach.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR: the all-ones start value from the field initializer becomes
                // just 0x2, the bit executeBindings checks before attaching listeners.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (44 == variableId) {
            setPresenter((fi.peltevel.kuuratablet.presenter.comment.CommentPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable fi.peltevel.kuuratablet.presenter.comment.CommentPresenter Presenter) {
        // Registers the presenter in local field slot 0 so its change notifications reach
        // onFieldChange. A null presenter is accepted and makes every click do nothing.
        updateRegistration(0, Presenter);
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // 44 is the same id that setVariable accepts for the presenter.
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePresenter((fi.peltevel.kuuratablet.presenter.comment.CommentPresenter) object, fieldId);
        }
        return false;
    }
    private boolean onChangePresenter(fi.peltevel.kuuratablet.presenter.comment.CommentPresenter Presenter, int fieldId) {
        // Only fieldId 0 marks the presenter dirty; any other field change is reported as not
        // handled.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x1 alone, as set by setPresenter or onChangePresenter, updates no view here.
        if ((dirtyFlags & 0x2L) != 0) {

            this.instructionButton.setOnClickListener(mCallback9);
            this.btnAddImage.setOnClickListener(mCallback10);
            this.btnCancel.setOnClickListener(mCallback11);
            this.btnSave.setOnClickListener(mCallback12);
            this.ivEditName.setOnClickListener(mCallback13);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // mPresenter is read into a local once, so a concurrent set cannot null it between the
        // check and the call.
        fi.peltevel.kuuratablet.presenter.comment.CommentPresenter presenter = mPresenter;
        // A click that arrives while no presenter is set is ignored.
        if (presenter == null) {
            return;
        }
        switch(sourceId) {
            case 1: {
                presenter.onInstructionClicked();
                break;
            }
            case 2: {
                presenter.onAddImageClicked();
                break;
            }
            case 3: {
                presenter.onCancelClicked();
                break;
            }
            case 4: {
                presenter.onSaveClicked();
                break;
            }
            case 5: {
                presenter.onEditClicked();
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): presenter
        flag 1 (0x2L): null
    flag mapping end*/
}
