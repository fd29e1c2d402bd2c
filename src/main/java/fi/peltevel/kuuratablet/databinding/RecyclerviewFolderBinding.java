/*
 * Wraps the recyclerview_folder layout and exposes its folder icon, folder name text and spacer
 * view as final fields fixed at construction. Each convenience inflate or bind overload looks up
 * DataBindingUtil's default component and defers to a deprecated overload that takes that
 * component. That overload passes R.layout.recyclerview_folder to the superclass. A subclass
 * resolves the three child views from the inflated tree before it calls the constructor.
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.peltevel.kuuratablet.R;

public abstract class RecyclerviewFolderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView folderIcon;

  @NonNull
  public final TextView folderName;

  @NonNull
  public final View vSpace;

  /**
   * Fields are assigned in parameter order: icon, name, spacer. The subclass in this package reads
   * them from array slots 2, 3 and 1.
   */
  public RecyclerviewFolderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView folderIcon, TextView folderName, View vSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.folderIcon = folderIcon;
    this.folderName = folderName;
    this.vSpace = vSpace;
  }

  @NonNull
  public static RecyclerviewFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the row becomes a child of root; with false, root only provides
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RecyclerviewFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static RecyclerviewFolderBinding bind(@NonNull View view) {
    // Binds a view that is already inflated, so no new view tree is created.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RecyclerviewFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If root is null there is no parent to attach to, and attachToRoot has no effect.
    return ViewDataBinding.<RecyclerviewFolderBinding>inflateInternal(inflater, R.layout.recyclerview_folder, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static RecyclerviewFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the root element's layout parameters are not applied until the caller adds
    // the view to a container.
    return ViewDataBinding.<RecyclerviewFolderBinding>inflateInternal(inflater, R.layout.recyclerview_folder, null, false, component);
  }

  @Deprecated
  public static RecyclerviewFolderBinding bind(@NonNull View view, @Nullable Object component) {
    // The superclass picks the binding by layout id and returns a plain ViewDataBinding, hence the
    // cast.
    return (RecyclerviewFolderBinding)bind(component, view, R.layout.recyclerview_folder);
  }
}
