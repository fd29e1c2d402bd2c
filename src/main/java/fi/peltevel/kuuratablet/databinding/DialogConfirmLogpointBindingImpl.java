/*
 * Keeps a logpoint confirmation dialog's text views in step with one UserLogpoint: seven views get
 * a localized label followed by the field value in bold HTML, and one gets the plain location
 * string. Setting the logpoint, or a property change reported by it, ORs a bit into mDirtyFlags
 * and asks for a rebind. executeBindings later takes and clears those bits under the lock,
 * rebuilds only the strings whose masks match, and pushes them to the views. The constructor's
 * call to invalidateAll makes sure the first pass fills every view.
 */
package fi.peltevel.kuuratablet.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.model.UserLogpoint;
import fi.peltevel.kuuratablet.util.UtilsKt;

public class DialogConfirmLogpointBindingImpl extends DialogConfirmLogpointBinding {

    /**
     * Null because the layout has no included layouts; mapBindings locates the views from their
     * binding tags alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null because no view is collected by id alone; every view handled here has a binding
     * expression or is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogConfirmLogpointBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a nine-slot array, and the private constructor reads from it by index,
        // so each index must match the view's slot in the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private DialogConfirmLogpointBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, slot 0, which holds the logpoint; the array entries
        // are passed in the order the superclass constructor declares its views.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears each view's binding tag once it has been collected, leaving the tags unused by
        // the binding.
        this.mboundView0.setTag(null);
        this.tvPointCode.setTag(null);
        this.tvPointFolder.setTag(null);
        this.tvPointLineCode.setTag(null);
        this.tvPointLocation.setTag(null);
        this.tvPointName.setTag(null);
        this.tvPointNumber.setTag(null);
        this.tvPointStickHeight.setTag(null);
        this.tvPointSurfaceCode.setTag(null);
        // Associates the root view with this binding so the binding can be looked up again from
        // the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR, because bit 0x100 is part of every mask in
                // executeBindings and so already selects all eight views.
                mDirtyFlags = 0x100L;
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

    /**
     * Only id 32 is accepted; returning false for any other id tells the caller that this layout
     * has no such variable.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 32: logpoint
        if (32 == variableId) {
            setLogpoint((fi.peltevel.kuuratablet.model.UserLogpoint) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLogpoint(@Nullable fi.peltevel.kuuratablet.model.UserLogpoint Logpoint) {
        // Moves the slot 0 listener from the previous logpoint to the new one, so its later
        // changes arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, Logpoint);
        this.mLogpoint = Logpoint;
        synchronized(this) {
            // Bit 0x1 is in every field mask, so replacing the logpoint refreshes all eight views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLogpoint((fi.peltevel.kuuratablet.model.UserLogpoint) object, fieldId);
        }
        return false;
    }
    /**
     * Maps each property id to its own bit, and id 0 to the whole-object bit. Returning false for
     * an unknown id means no rebind is needed. Example: a change to pointName (42) sets 0x8, which
     * only mask 0x109 matches, so only tvPointName is rebound.
     */
    private boolean onChangeLogpoint(fi.peltevel.kuuratablet.model.UserLogpoint Logpoint, int fieldId) {
        if (fieldId == 0) { // all properties
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 43) { // pointNumber
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 3) { // code
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 42) { // pointName
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 28) { // linecode
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 48) { // surfaceCode
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 16) { // folderName
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 47) { // stickHeight
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the bits under the lock means a change that arrives during this
        // pass sets fresh bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserLogpoint logpoint = mLogpoint;
        String pointCodeHtml = null;
        String pointStickHeightHtml = null;
        String pointFolderHtml = null;
        String pointSurfaceCodeHtml = null;
        String pointLineCodeHtml = null;
        String pointNameHtml = null;
        String pointNumberHtml = null;
        String pointLocation = null;

        // 0x1ff is the union of all nine flags; when none is set, no string is built.
        if ((dirtyFlags & 0x1ffL) != 0) {
                // Each mask is the field's own bit plus 0x1 (new logpoint) plus 0x100 (invalidate
                // all); for example 0x103 = 0x2 + 0x1 + 0x100.
                if ((dirtyFlags & 0x103L) != 0) {
                    // read logpoint.pointNumber
                    String pointNumber = logpoint != null ? logpoint.getPointNumber() : null;
                    pointNumberHtml = tvPointNumber.getResources().getString(R.string.point_number) + ": <b>" + pointNumber + "</b>";
                }
                if ((dirtyFlags & 0x121L) != 0) {
                    // read logpoint.surfaceCode
                    String surfaceCode = logpoint != null ? logpoint.getSurfaceCode() : null;
                    pointSurfaceCodeHtml = tvPointSurfaceCode.getResources().getString(R.string.logpoint_options_surface_code) + ": <b>" + surfaceCode + "</b>";
                }
                if ((dirtyFlags & 0x109L) != 0) {
                    // read logpoint.pointName
                    String pointName = logpoint != null ? logpoint.getPointName() : null;
                    pointNameHtml = tvPointName.getResources().getString(R.string.point_name) + ": <b>" + pointName + "</b>";
                }
                if ((dirtyFlags & 0x181L) != 0) {
                    // read logpoint.stickHeight
                    String stickHeight = logpoint != null ? logpoint.getStickHeight() : null;
                    // The metre unit is appended inside the bold part, straight after the value.
                    pointStickHeightHtml = tvPointStickHeight.getResources().getString(R.string.logpoint_options_stick_height) + ": <b>" + stickHeight + "m </b>";
                }
                // Location has no bit of its own, so it is refreshed only when the whole logpoint
                // changes or everything is invalidated; with no logpoint it stays null and the
                // view's text is cleared.
                if ((dirtyFlags & 0x101L) != 0 && logpoint != null) {
                    // read logpoint.locationToString()
                    pointLocation = logpoint.locationToString();
                }
                if ((dirtyFlags & 0x105L) != 0) {
                    // read logpoint.code
                    String code = logpoint != null ? logpoint.getCode() : null;
                    pointCodeHtml = tvPointCode.getResources().getString(R.string.code) + ": <b>" + code + "</b>";
                }
                if ((dirtyFlags & 0x111L) != 0) {
                    // read logpoint.linecode
                    String linecode = logpoint != null ? logpoint.getLinecode() : null;
                    pointLineCodeHtml = tvPointLineCode.getResources().getString(R.string.line_code) + ": <b>" + linecode + "</b>";
                }
                if ((dirtyFlags & 0x141L) != 0) {
                    // read logpoint.folderName
                    String folderName = logpoint != null ? logpoint.getFolderName() : null;
                    pointFolderHtml = tvPointFolder.getResources().getString(R.string.logpoint_options_folder) + ": <b>" + folderName + "</b>";
                }
        }
        // Uses the same masks as the first phase, so each view gets a string that was built in
        // this pass; 0x1ff covers every one of these masks.
        if ((dirtyFlags & 0x105L) != 0) {
            // The labelled strings go through bindHtml, and only the location view uses plain
            // setText.
            UtilsKt.bindHtml(this.tvPointCode, pointCodeHtml);
        }
        if ((dirtyFlags & 0x141L) != 0) {
            UtilsKt.bindHtml(this.tvPointFolder, pointFolderHtml);
        }
        if ((dirtyFlags & 0x111L) != 0) {
            UtilsKt.bindHtml(this.tvPointLineCode, pointLineCodeHtml);
        }
        if ((dirtyFlags & 0x101L) != 0) {
            TextViewBindingAdapter.setText(this.tvPointLocation, pointLocation);
        }
        if ((dirtyFlags & 0x109L) != 0) {
            UtilsKt.bindHtml(this.tvPointName, pointNameHtml);
        }
        if ((dirtyFlags & 0x103L) != 0) {
            UtilsKt.bindHtml(this.tvPointNumber, pointNumberHtml);
        }
        if ((dirtyFlags & 0x181L) != 0) {
            UtilsKt.bindHtml(this.tvPointStickHeight, pointStickHeightHtml);
        }
        if ((dirtyFlags & 0x121L) != 0) {
            UtilsKt.bindHtml(this.tvPointSurfaceCode, pointSurfaceCodeHtml);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): logpoint
        flag 1 (0x2L): logpoint.pointNumber
        flag 2 (0x4L): logpoint.code
        flag 3 (0x8L): logpoint.pointName
        flag 4 (0x10L): logpoint.linecode
        flag 5 (0x20L): logpoint.surfaceCode
        flag 6 (0x40L): logpoint.folderName
        flag 7 (0x80L): logpoint.stickHeight
        flag 8 (0x100L): invalidate all
    flag mapping end*/
}
