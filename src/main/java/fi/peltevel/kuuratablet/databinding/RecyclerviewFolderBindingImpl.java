/*
 * Fills the folder row's base-class fields from the inflated tree and keeps a dirty flag that
 * records whether a rebind is due. mapBindings walks the root into a four-slot array, and the
 * private constructor casts the slots into icon, name and spacer. It keeps slot 0 as the root
 * RelativeLayout. invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags under
 * the object's lock, setting it to 1, testing it against 0 and clearing it.
 */
package fi.peltevel.kuuratablet.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import fi.peltevel.kuuratablet.R;

public class RecyclerviewFolderBindingImpl extends RecyclerviewFolderBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot assignments: vSpace goes to 1, folder_icon to 2 and folderName to 3. The root sits at
    // 0, which gives the array size of 4 passed to mapBindings.
    sViewsWithIds.put(R.id.vSpace, 1);
    sViewsWithIds.put(R.id.folder_icon, 2);
    sViewsWithIds.put(R.id.folderName, 3);
  }

  @NonNull
  private final RelativeLayout mboundView0;

  /**
   * A nonzero value means a rebind is due; the constructor's invalidateAll sets it to 1.
   */
  private long mDirtyFlags = -1L;

  public RecyclerviewFolderBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private RecyclerviewFolderBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are reordered to fit the base constructor: the icon comes from 2, the name from 3 and
    // the spacer from 1.
    super(bindingComponent, root, 0
      , (ImageView) bindings[2]
      , (TextView) bindings[3]
      , (View) bindings[1]
      );
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Stores this binding on the root view after its old tag has been cleared.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The write happens under the lock so that hasPendingBindings on another thread sees it.
        mDirtyFlags = 0x1L;
    }
    // Schedules executeBindings for later instead of running it at once.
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
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so no change ever calls for a rebind.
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
