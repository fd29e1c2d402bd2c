/*
 * Shows a ConsoleLog's log text in the console dialog's TextView inside a FixedSizeLinearLayout
 * root. Setting the log object or a change to its log property sets bits in mDirtyFlags and
 * requests a rebind. executeBindings takes the bits and, if any bit is set, rereads the log and
 * sets the text.
 */
package fi.peltevel.kuuratablet.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fi.peltevel.kuuratablet.R;

public class DialogConsoleBindingImpl extends DialogConsoleBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The scroll view has an id but no binding expression, so it is recorded here at slot 2
        // for mapBindings to fill.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.svConsole, 2);
    }
    // views
    @NonNull
    private final fi.peltevel.kuuratablet.view.FixedSizeLinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public DialogConsoleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the root layout, 1 the text view, 2 the scroll view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DialogConsoleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ScrollView) bindings[2]
            );
        this.mboundView0 = (fi.peltevel.kuuratablet.view.FixedSizeLinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the invalidate-all bit; it falls inside the 0x7 mask, so the text is
                // always set on the first pass.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7: consoleLog
        if (7 == variableId) {
            setConsoleLog((fi.peltevel.kuuratablet.model.ConsoleLog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setConsoleLog(@Nullable fi.peltevel.kuuratablet.model.ConsoleLog ConsoleLog) {
        // Re-registers slot 0 on the new log object, so its property changes reach
        // onChangeConsoleLog.
        updateRegistration(0, ConsoleLog);
        this.mConsoleLog = ConsoleLog;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeConsoleLog((fi.peltevel.kuuratablet.model.ConsoleLog) object, fieldId);
        }
        return false;
    }
    /**
     * Id 0 (all properties) sets 0x1 and id 31 (log) sets 0x2; any other id returns false and
     * causes no rebind.
     */
    private boolean onChangeConsoleLog(fi.peltevel.kuuratablet.model.ConsoleLog ConsoleLog, int fieldId) {
        if (fieldId == 0) { // all properties
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 31) { // log
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock keeps changes made during the pass for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        fi.peltevel.kuuratablet.model.ConsoleLog consoleLog = mConsoleLog;
        java.lang.String consoleLogLog = null;

        // Mask 0x7 covers all three flags, so any pending change rereads the log; with no
        // ConsoleLog the text stays null and the view is cleared.
        if ((dirtyFlags & 0x7L) != 0) {


                if (consoleLog != null) {
                    // read consoleLog.log
                    consoleLogLog = consoleLog.getLog();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, consoleLogLog);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): consoleLog
        flag 1 (0x2L): consoleLog.log
        flag 2 (0x4L): invalidate all
    flag mapping end*/
}
