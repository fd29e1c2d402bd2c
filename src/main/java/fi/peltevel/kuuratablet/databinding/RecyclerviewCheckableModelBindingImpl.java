/*
 * Connects the checkable model row's view tree to the fields of its base class and tracks whether
 * a rebind is pending. The public constructor has mapBindings walk the root into a three-slot
 * array, and the private constructor casts the slots into the checkbox and spacer fields.
 * invalidateAll sets the shared mDirtyFlags, hasPendingBindings tests it and executeBindings
 * clears it, each under the object's lock.
 */
package fi.peltevel.kuuratablet.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fi.peltevel.kuuratablet.R;

public class RecyclerviewCheckableModelBindingImpl extends RecyclerviewCheckableModelBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slot numbers in the bindings array: vSpace goes to 1 and modelName_checkbox goes to 2, while
    // slot 0 holds the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.vSpace, 1);
    sViewsWithIds.put(R.id.modelName_checkbox, 2);
  }

  @NonNull
  private final RelativeLayout mboundView0;

  /**
   * Zero means nothing is pending; invalidateAll sets the value to 1 before the constructor
   * returns.
   */
  private long mDirtyFlags = -1L;

  public RecyclerviewCheckableModelBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 3 is the array size: the root plus the two views with ids.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private RecyclerviewCheckableModelBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
      , (CheckBox) bindings[2]
      , (View) bindings[1]
      );
    this.mboundView0 = (RelativeLayout) bindings[0];
    // Clears the root's tag, then setRootTag stores this binding on the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the row dirty and schedules its first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // requestRebind schedules executeBindings to run later rather than running it now.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any nonzero bit counts as pending; executeBindings sets the value back to 0.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  // The layout has no bound variables, so binding only clears the dirty flags.
  @Override
  public void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
