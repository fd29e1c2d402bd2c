/*
 * Exposes the codelist_list_item layout as a binding with two variables, the item whose text is
 * shown and the listener told about clicks. It also offers static factories that inflate the
 * layout or attach to an existing view. The layout has no public view fields; the concrete
 * subclass keeps its single bound view privately and implements the two setters.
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

public abstract class CodelistListItemBinding extends ViewDataBinding {
  /**
   * Read when the item is clicked, so replacing it takes effect on the next click.
   */
  @Bindable
  public OnListItemClickListener mListener;

  @Bindable
  public ListItem mRvItem;

  /**
   * Takes no view arguments because nothing in this layout is reachable through public fields.
   */
  public CodelistListItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @Nullable
  public OnListItemClickListener getListener() {
    return mListener;
  }

  public abstract void setListener(@Nullable OnListItemClickListener listener);

  @Nullable
  public ListItem getRvItem() {
    return mRvItem;
  }

  public abstract void setRvItem(@Nullable ListItem rvItem);

  @Deprecated
  @NonNull
  public static CodelistListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CodelistListItemBinding>inflateInternal(inflater, R.layout.codelist_list_item, root, attachToRoot, component);
  }

  /**
   * Passes a null root and attachToRoot false down the overload chain, together with the default
   * component.
   */
  @NonNull
  public static CodelistListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CodelistListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CodelistListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CodelistListItemBinding>inflateInternal(inflater, R.layout.codelist_list_item, null, false, component);
  }

  /**
   * Binds an existing view of this layout using the default component.
   */
  public static CodelistListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CodelistListItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (CodelistListItemBinding)bind(component, view, R.layout.codelist_list_item);
  }
}
