/*
 * Holds typed references to the recyclerview_select_all layout: a RelativeLayout, its text view
 * and a spacer view, each set once by the constructor. The component-free inflate and bind
 * overloads fetch DataBindingUtil's default component. They call deprecated overloads that give
 * R.layout.recyclerview_select_all to ViewDataBinding. A subclass resolves the views before it
 * constructs the binding; the subclass in this package passes the root layout itself as
 * modelsListSelectAll.
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.peltevel.kuuratablet.R;

public abstract class RecyclerviewSelectAllBinding extends ViewDataBinding {
  /**
   * In the subclass in this package this field holds the layout's root view, taken from slot 0 of
   * the bindings array.
   */
  @NonNull
  public final RelativeLayout modelsListSelectAll;

  @NonNull
  public final TextView modelsListSelectAllText;

  @NonNull
  public final View vSpace;

  /**
   * The parameters must be views from _root's tree; the subclass in this package passes 0 as
   * _localFieldCount.
   */
  public RecyclerviewSelectAllBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout modelsListSelectAll, TextView modelsListSelectAllText, View vSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.modelsListSelectAll = modelsListSelectAll;
    this.modelsListSelectAllText = modelsListSelectAllText;
    this.vSpace = vSpace;
  }

  @NonNull
  public static RecyclerviewSelectAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true inserts the row into root; false only uses root for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RecyclerviewSelectAllBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the returned view is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static RecyclerviewSelectAllBinding bind(@NonNull View view) {
    // Reuses an already inflated view from this layout instead of creating one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RecyclerviewSelectAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecyclerviewSelectAllBinding>inflateInternal(inflater, R.layout.recyclerview_select_all, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static RecyclerviewSelectAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RecyclerviewSelectAllBinding>inflateInternal(inflater, R.layout.recyclerview_select_all, null, false, component);
  }

  @Deprecated
  public static RecyclerviewSelectAllBinding bind(@NonNull View view, @Nullable Object component) {
    // The superclass bind chooses the binding by layout id and returns ViewDataBinding, which is
    // cast here.
    return (RecyclerviewSelectAllBinding)bind(component, view, R.layout.recyclerview_select_all);
  }
}
