/*
 * Binds the activity_report_features layout: it finds the views and turns clicks on three rows
 * into calls on ReportFeaturesPresenter. Three OnClickListener objects are made once in the
 * constructor, each tagged with a source id. executeBindings attaches them to the rows only when
 * the invalidate-all bit is set. On a click, _internalCallbackOnClick switches on that id and
 * calls the matching presenter method, reading mPresenter at that moment. Setting or changing the
 * presenter only marks bit 0x1, which executeBindings never tests, so the listeners stay as they
 * are.
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fi.peltevel.kuuratablet.R;

public class ActivityReportFeaturesBindingImpl extends ActivityReportFeaturesBinding implements fi.peltevel.kuuratablet.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has no include tags, so no nested bindings are mapped.
        sIncludes = null;
        // Id lookups fill slots 4 to 14; slots 0 to 3, the root and the three rows, are found by
        // their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView, 4);
        sViewsWithIds.put(R.id.textView5, 5);
        sViewsWithIds.put(R.id.shineCheckedPermission, 6);
        sViewsWithIds.put(R.id.textView6, 7);
        sViewsWithIds.put(R.id.tvGoAppPermission, 8);
        sViewsWithIds.put(R.id.shineCheckedXodo, 9);
        sViewsWithIds.put(R.id.textView7, 10);
        sViewsWithIds.put(R.id.tvGoXodo, 11);
        sViewsWithIds.put(R.id.shineCheckedXodoPermission, 12);
        sViewsWithIds.put(R.id.textView8, 13);
        sViewsWithIds.put(R.id.tvGoXodoPermission, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ActivityReportFeaturesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fifteen slots, 0 through 14, matching the indexes in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityReportFeaturesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, 0, used for the presenter. The array indexes do not follow
        // parameter order; for example textView is slot 4 and shineCheckedPermission is slot 6.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (com.sackcentury.shinebuttonlib.ShineButton) bindings[6]
            , (com.sackcentury.shinebuttonlib.ShineButton) bindings[9]
            , (com.sackcentury.shinebuttonlib.ShineButton) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            );
        // Clears the tags that mapBindings used to find the rows.
        this.llAppPermission.setTag(null);
        this.llXodo.setTag(null);
        this.llXodoPermission.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 2);
        mCallback4 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 3);
        mCallback2 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 1);
        // Sets bit 0x2 so the first pass attaches the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only bit that executeBindings tests, so the listeners are attached on
                // the pass after invalidation and not after setPresenter.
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
        // 44 is the same id that setPresenter passes to notifyPropertyChanged; other ids return
        // false.
        if (44 == variableId) {
            setPresenter((fi.peltevel.kuuratablet.presenter.report.ReportFeaturesPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable fi.peltevel.kuuratablet.presenter.report.ReportFeaturesPresenter Presenter) {
        // Observes the presenter in slot 0, replacing any earlier observation; its changes come
        // back through onFieldChange.
        updateRegistration(0, Presenter);
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding under id 44 and schedules a pass, although that pass
        // rebinds nothing unless 0x2 is also set.
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePresenter((fi.peltevel.kuuratablet.presenter.report.ReportFeaturesPresenter) object, fieldId);
        }
        return false;
    }
    private boolean onChangePresenter(fi.peltevel.kuuratablet.presenter.report.ReportFeaturesPresenter Presenter, int fieldId) {
        // Only fieldId 0 marks the presenter bit; other field ids return false and request no
        // rebind.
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
            // Takes and clears the flags under the lock, so changes that arrive during the pass
            // are kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // For example, after only setPresenter the flags are 0x1, and 0x1 & 0x2 is 0, so the
        // listeners are not set again.
        if ((dirtyFlags & 0x2L) != 0) {

            this.llAppPermission.setOnClickListener(mCallback2);
            this.llXodo.setOnClickListener(mCallback3);
            this.llXodoPermission.setOnClickListener(mCallback4);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                fi.peltevel.kuuratablet.presenter.report.ReportFeaturesPresenter presenter = mPresenter;



                // A null presenter makes the click do nothing, with no error.
                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onGoXodoClicked();
                }
                break;
            }
            // Source id 3 comes from mCallback4, the llXodoPermission row.
            case 3: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                fi.peltevel.kuuratablet.presenter.report.ReportFeaturesPresenter presenter = mPresenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onGoXodoPermissionClicked();
                }
                break;
            }
            // Source id 1 comes from mCallback2, the app-permission row.
            case 1: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                fi.peltevel.kuuratablet.presenter.report.ReportFeaturesPresenter presenter = mPresenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {




                    presenter.onGoAppPermissionClicked();
                }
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
