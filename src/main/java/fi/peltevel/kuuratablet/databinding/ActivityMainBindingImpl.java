/*
 * Binds the activity_main layout: it finds the views, keeps the guidance and logpoint variables,
 * and forwards them into the included point_guidance_window binding. Setters and observer
 * callbacks only set bits in mDirtyFlags and ask for a rebind. executeBindings later takes and
 * clears those bits under the lock, then calls setGuidePoint or setPoint on the nested binding for
 * whichever bits are set. The nested binding is invalidated, given the lifecycle owner and
 * executed together with this one, so the two stay in step.
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import fi.peltevel.kuuratablet.R;

public class ActivityMainBindingImpl extends ActivityMainBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Twelve view slots in total; index 1, the RelativeLayout, holds the point_guidance_window
        // include, and its binding lands in slot 6.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        sIncludes.setIncludes(1, 
            new String[] {"point_guidance_window"},
            new int[] {6},
            new int[] {R.layout.point_guidance_window});
        // Maps view ids to slot indexes for views found by id; slots 0 and 1 are located by their
        // binding tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llDistanceToLine, 2);
        sViewsWithIds.put(R.id.activityInfo, 3);
        sViewsWithIds.put(R.id.footer, 4);
        sViewsWithIds.put(R.id.llBottomDrawer, 5);
        sViewsWithIds.put(R.id.ibAsBuilt, 7);
        sViewsWithIds.put(R.id.app_network_status, 8);
        sViewsWithIds.put(R.id.progressBar, 9);
        sViewsWithIds.put(R.id.flCheck, 10);
        sViewsWithIds.put(R.id.ivCheck, 11);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a 12-element array, indexed by the slot
        // numbers set up in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable slots: 0 for guidance, 1 for llPointGuidance and 2 for logpoint,
        // matching the cases in onFieldChange.
        super(bindingComponent, root, 3
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.FrameLayout) bindings[10]
            , (android.view.View) bindings[4]
            , (android.widget.ImageButton) bindings[7]
            , (android.widget.ImageView) bindings[11]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[2]
            , (fi.peltevel.kuuratablet.databinding.PointGuidanceWindowBinding) bindings[6]
            , (android.widget.FrameLayout) bindings[9]
            );
        // Makes the included binding a child of this one, so its change requests come back through
        // this binding's rebind.
        setContainedBinding(this.llPointGuidance);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the tag that mapBindings used to find the view, once the reference is held.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later.
        setRootTag(root);
        // Sets the invalidate-all bit and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is the invalidate-all flag; it is part of both masks in executeBindings,
                // so a full invalidation pushes both variables again.
                mDirtyFlags = 0x8L;
        }
        // The included window is invalidated as well, so it redraws from its own state on the same
        // pass.
        llPointGuidance.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending for this one.
        if (llPointGuidance.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 17 and 32 are the same ids that setGuidance and setLogpoint pass to
        // notifyPropertyChanged; any other id returns false and sets nothing.
        if (17 == variableId) {
            setGuidance((fi.peltevel.kuuratablet.model.PointGuidance) variable);
        }
        else if (32 == variableId) {
            setLogpoint((fi.peltevel.kuuratablet.model.UserLogpoint) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setGuidance(@Nullable fi.peltevel.kuuratablet.model.PointGuidance Guidance) {
        // Observes the new object in slot 0 and drops the observation of the previous one; its
        // change callbacks arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, Guidance);
        this.mGuidance = Guidance;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    public void setLogpoint(@Nullable fi.peltevel.kuuratablet.model.UserLogpoint Logpoint) {
        // Slot 2 and bit 0x4 belong to logpoint, as in onChangeLogpoint.
        updateRegistration(2, Logpoint);
        this.mLogpoint = Logpoint;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on to the included window as well.
        llPointGuidance.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes each callback by the slot given to updateRegistration; an unknown slot returns
        // false and requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeGuidance((fi.peltevel.kuuratablet.model.PointGuidance) object, fieldId);
            case 1 :
                return onChangeLlPointGuidance((fi.peltevel.kuuratablet.databinding.PointGuidanceWindowBinding) object, fieldId);
            case 2 :
                return onChangeLogpoint((fi.peltevel.kuuratablet.model.UserLogpoint) object, fieldId);
        }
        return false;
    }
    private boolean onChangeGuidance(fi.peltevel.kuuratablet.model.PointGuidance Guidance, int fieldId) {
        // Only fieldId 0 marks guidance dirty; any other field id returns false, so nothing is
        // rebound.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLlPointGuidance(fi.peltevel.kuuratablet.databinding.PointGuidanceWindowBinding LlPointGuidance, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Sets bit 0x2, the nested-binding bit.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLogpoint(fi.peltevel.kuuratablet.model.UserLogpoint Logpoint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock, so a change that arrives mid-pass sets
            // fresh bits for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        fi.peltevel.kuuratablet.model.PointGuidance guidance = mGuidance;
        fi.peltevel.kuuratablet.model.UserLogpoint logpoint = mLogpoint;
        // Mask 0x9 is guidance (0x1) or invalidate-all (0x8). For example, after only setGuidance
        // the flags are 0x1, so this branch runs and the 0xc branch does not.
        if ((dirtyFlags & 0x9L) != 0) {

            this.llPointGuidance.setGuidePoint(guidance);
        }
        // Mask 0xc is logpoint (0x4) or invalidate-all (0x8).
        if ((dirtyFlags & 0xcL) != 0) {

            this.llPointGuidance.setPoint(logpoint);
        }
        // Runs the nested binding's pending work now, on every pass, so values pushed above show
        // up in the same frame.
        executeBindingsOn(llPointGuidance);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): guidance
        flag 1 (0x2L): llPointGuidance
        flag 2 (0x4L): logpoint
        flag 3 (0x8L): null
    flag mapping end*/
}
