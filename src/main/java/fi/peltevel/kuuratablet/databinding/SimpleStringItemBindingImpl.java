/*
 * Concrete binding for a list row whose root is a single TextView: it shows the bound item's text
 * and reports row clicks to the bound listener. Each setter records its value, sets a dirty bit
 * and requests a rebind. executeBindings tests the bits against masks to decide which views to
 * touch. Clicks read both variables at click time.
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class SimpleStringItemBindingImpl extends SimpleStringItemBinding implements fi.peltevel.kuuratablet.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // With no ids or includes to look up, mapBindings gets one slot, which holds only the root
        // TextView.
        sViewsWithIds = null;
    }

    @NonNull
    private final android.widget.TextView mboundView0;

    @Nullable
    private final android.view.View.OnClickListener mCallback26;
    // Dirty Flag Bit Holder
    private long mDirtyFlags = -1L;

    public SimpleStringItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private SimpleStringItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields: neither variable is registered, so changes inside an item
        // or listener never trigger a rebind.
        super(bindingComponent, root, 0
                );
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback26 = new fi.peltevel.kuuratablet.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // Ids 46 and 29 are the ones each setter passes to notifyPropertyChanged; any other id
        // returns false.
        if (46 == variableId) {
            setRvItem((fi.peltevel.kuuratablet.model.ListItem) variable);
        }
        else if (29 == variableId) {
            setListener((fi.peltevel.kuuratablet.presenter.OnListItemClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable fi.peltevel.kuuratablet.presenter.OnListItemClickListener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x2 is in neither mask in executeBindings, so a new listener changes no view;
            // clicks pick it up by reading mListener.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public void setRvItem(@Nullable fi.peltevel.kuuratablet.model.ListItem RvItem) {
        this.mRvItem = RvItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field rvItem
        fi.peltevel.kuuratablet.model.ListItem rvItem = mRvItem;
        // field rvItem.text
        java.lang.String rvItemText = null;

        // Mask 0x5 covers a new item (0x1) and a full rebind (0x4). For example, after only
        // setRvItem, 0x1 & 0x5 is nonzero and the text is refreshed, while 0x1 & 0x4 is zero and
        // the listener is left as it is.
        if ((dirtyFlags & 0x5L) != 0) {
                // A null item leaves rvItemText null, so the row's text is set to null.
                if (rvItem != null) {
                    rvItemText = rvItem.getText();
                }
        }
        // 0x4 is only set by invalidateAll, so the click listener is wired once per full rebind
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView0.setOnClickListener(mCallback26);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView0, rvItemText);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View view) {
        fi.peltevel.kuuratablet.model.ListItem rvItem = mRvItem;
        fi.peltevel.kuuratablet.presenter.OnListItemClickListener listener = mListener;
        // The item is passed on even when null; a click with no listener set is dropped.
        if (listener != null) {
            listener.onItemClicked(rvItem);
        }
    }
}
