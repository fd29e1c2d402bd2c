/*
 * Exposes the recyclerview_model layout's name text view and spacer view as final fields that the
 * constructor sets once. The inflate and bind overloads without a component look up
 * DataBindingUtil's default component. They forward to deprecated overloads that pass
 * R.layout.recyclerview_model to ViewDataBinding. A concrete subclass finds the two child views
 * and hands them to the abstract class's constructor.
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.peltevel.kuuratablet.R;

public abstract class RecyclerviewModelBinding extends ViewDataBinding {
  @NonNull
  public final TextView modelName;

  @NonNull
  public final View vSpace;

  /**
   * The views must already be resolved from _root. The subclass in this package passes 0 for
   * _localFieldCount because it observes nothing.
   */
  public RecyclerviewModelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView modelName, View vSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.modelName = modelName;
    this.vSpace = vSpace;
  }

  @NonNull
  public static RecyclerviewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the row to root; false only borrows root's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RecyclerviewModelBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the caller adds the returned view to its container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps an existing view from this layout without inflating anything.
   */
  public static RecyclerviewModelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RecyclerviewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecyclerviewModelBinding>inflateInternal(inflater, R.layout.recyclerview_model, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static RecyclerviewModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RecyclerviewModelBinding>inflateInternal(inflater, R.layout.recyclerview_model, null, false, component);
  }

  @Deprecated
  public static RecyclerviewModelBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the superclass which binding to build; the result comes back as
    // ViewDataBinding and is cast.
    return (RecyclerviewModelBinding)bind(component, view, R.layout.recyclerview_model);
  }
}
