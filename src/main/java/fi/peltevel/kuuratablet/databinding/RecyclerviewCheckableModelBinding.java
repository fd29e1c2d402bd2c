/*
 * Gives typed access to the recyclerview_checkable_model layout by holding its checkbox and spacer
 * view in final fields that the constructor sets once. The overloads without a component argument
 * fetch DataBindingUtil's default component and pass it on to the deprecated overloads. Those
 * overloads hand R.layout.recyclerview_checkable_model to ViewDataBinding's inflateInternal or
 * bind. The class is abstract, so a subclass must find the child views and pass them to the
 * constructor.
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.peltevel.kuuratablet.R;

public abstract class RecyclerviewCheckableModelBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox modelNameCheckbox;

  @NonNull
  public final View vSpace;

  /**
   * _localFieldCount is the number of observable fields the subclass watches for changes; the
   * subclass in this package passes 0.
   */
  public RecyclerviewCheckableModelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox modelNameCheckbox, View vSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.modelNameCheckbox = modelNameCheckbox;
    this.vSpace = vSpace;
  }

  @NonNull
  public static RecyclerviewCheckableModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated row is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RecyclerviewCheckableModelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the caller must attach the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static RecyclerviewCheckableModelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RecyclerviewCheckableModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecyclerviewCheckableModelBinding>inflateInternal(inflater, R.layout.recyclerview_checkable_model, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static RecyclerviewCheckableModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RecyclerviewCheckableModelBinding>inflateInternal(inflater, R.layout.recyclerview_checkable_model, null, false, component);
  }

  @Deprecated
  public static RecyclerviewCheckableModelBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id selects which binding class wraps the view; the superclass returns a plain
    // ViewDataBinding, hence the cast.
    return (RecyclerviewCheckableModelBinding)bind(component, view, R.layout.recyclerview_checkable_model);
  }
}
