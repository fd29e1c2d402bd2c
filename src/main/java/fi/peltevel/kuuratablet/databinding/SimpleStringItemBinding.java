/*
 * Binds the simple_string_item layout to two variables, a click listener and a ListItem, instead
 * of exposing child views. Both are public fields marked @Bindable so that data binding can refer
 * to them as properties. The setters are abstract, so a subclass decides how a new value is stored
 * and applied. The getters read the fields directly and return whatever was last written there.
 * The inflate and bind overloads follow the usual pattern: the versions without a component use
 * DataBindingUtil's default one and forward to deprecated versions that pass
 * R.layout.simple_string_item.
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.model.ListItem;
import fi.peltevel.kuuratablet.presenter.OnListItemClickListener;

public abstract class SimpleStringItemBinding extends ViewDataBinding {
  /**
   * Null until setListener stores a value; getListener returns it as is.
   */
  @Bindable
  public OnListItemClickListener mListener;

  /**
   * Holds the ListItem shown by the row and stays null until setRvItem is called.
   */
  @Bindable
  public ListItem mRvItem;

  /**
   * No child views are passed in, so this binding exposes no views by id.
   */
  public SimpleStringItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * A subclass implements this and is expected to store the listener in mListener, because
   * getListener reads that field.
   */
  public abstract void setListener(@Nullable OnListItemClickListener listener);

  @Nullable
  public OnListItemClickListener getListener() {
    return mListener;
  }

  /**
   * As with setListener, the getter depends on the subclass writing mRvItem.
   */
  public abstract void setRvItem(@Nullable ListItem rvItem);

  @Nullable
  public ListItem getRvItem() {
    return mRvItem;
  }

  @NonNull
  public static SimpleStringItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the row to root; false only applies root's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SimpleStringItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static SimpleStringItemBinding bind(@NonNull View view) {
    // Wraps an existing view inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SimpleStringItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SimpleStringItemBinding>inflateInternal(inflater, R.layout.simple_string_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SimpleStringItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SimpleStringItemBinding>inflateInternal(inflater, R.layout.simple_string_item, null, false, component);
  }

  @Deprecated
  public static SimpleStringItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class; the superclass returns ViewDataBinding, hence the
    // cast.
    return (SimpleStringItemBinding)bind(component, view, R.layout.simple_string_item);
  }
}
