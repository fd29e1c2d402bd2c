/*
 * Builds the select-all row binding by mapping the inflated tree into a three-slot array and
 * passing the slots to the base constructor. The root layout doubles as the modelsListSelectAll
 * field, so the class keeps no separate root field. invalidateAll sets the shared mDirtyFlags
 * under the object's lock, hasPendingBindings checks it, and executeBindings clears it.
 */
package fi.peltevel.kuuratablet.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fi.peltevel.kuuratablet.R;

public class RecyclerviewSelectAllBindingImpl extends RecyclerviewSelectAllBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // vSpace takes slot 1 and modelsListSelectAllText takes slot 2; slot 0 is the root.
    sViewsWithIds.put(R.id.vSpace, 1);
    sViewsWithIds.put(R.id.modelsListSelectAllText, 2);
  }

  /**
   * Becomes 1 through invalidateAll in the constructor; 0 means no rebind is pending.
   */
  private long mDirtyFlags = -1L;

  public RecyclerviewSelectAllBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private RecyclerviewSelectAllBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 0, the root, becomes modelsListSelectAll, slot 2 becomes the text view and slot 1
    // becomes the spacer.
    super(bindingComponent, root, 0
      , (RelativeLayout) bindings[0]
      , (TextView) bindings[2]
      , (View) bindings[1]
      );
    // modelsListSelectAll is the root view, so this clears the root's tag before setRootTag stores
    // the binding there.
    this.modelsListSelectAll.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // Queues executeBindings to run later instead of calling it directly.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        // A nonzero value stays pending until executeBindings resets it to 0.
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
    // There are no observed fields, so false is returned for every change.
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
