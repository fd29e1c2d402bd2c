/*
 * Gives typed access to eight TextViews of the dialog_confirm_logpoint layout and holds one
 * bindable UserLogpoint variable. The static inflate and bind factories pass the layout id to
 * ViewDataBinding and cast the result to this type. A concrete subclass must implement
 * setLogpoint.
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.model.UserLogpoint;

public abstract class DialogConfirmLogpointBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvPointCode;

  @NonNull
  public final TextView tvPointFolder;

  @NonNull
  public final TextView tvPointLineCode;

  @NonNull
  public final TextView tvPointLocation;

  @NonNull
  public final TextView tvPointName;

  @NonNull
  public final TextView tvPointNumber;

  @NonNull
  public final TextView tvPointStickHeight;

  @NonNull
  public final TextView tvPointSurfaceCode;

  /**
   * Stays null until a subclass stores a value here; getLogpoint simply returns it.
   */
  @Bindable
  public UserLogpoint mLogpoint;

  /**
   * Only stores the views passed in, in the order given; locating them in the hierarchy is left to
   * the subclass.
   */
  public DialogConfirmLogpointBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvPointCode, TextView tvPointFolder, TextView tvPointLineCode,
      TextView tvPointLocation, TextView tvPointName, TextView tvPointNumber,
      TextView tvPointStickHeight, TextView tvPointSurfaceCode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvPointCode = tvPointCode;
    this.tvPointFolder = tvPointFolder;
    this.tvPointLineCode = tvPointLineCode;
    this.tvPointLocation = tvPointLocation;
    this.tvPointName = tvPointName;
    this.tvPointNumber = tvPointNumber;
    this.tvPointStickHeight = tvPointStickHeight;
    this.tvPointSurfaceCode = tvPointSurfaceCode;
  }

  @Nullable
  public UserLogpoint getLogpoint() {
    return mLogpoint;
  }

  /**
   * Must store the value in mLogpoint for getLogpoint to return it.
   */
  public abstract void setLogpoint(@Nullable UserLogpoint logpoint);

  /**
   * Takes an explicit binding component; the non-deprecated three-argument overload forwards here
   * with DataBindingUtil's default component.
   */
  @Deprecated
  @NonNull
  public static DialogConfirmLogpointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogConfirmLogpointBinding>inflateInternal(inflater, R.layout.dialog_confirm_logpoint, root, attachToRoot, component);
  }

  @NonNull
  public static DialogConfirmLogpointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogConfirmLogpointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Always inflates detached: the root is null and attachToRoot is false.
   */
  @Deprecated
  @NonNull
  public static DialogConfirmLogpointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogConfirmLogpointBinding>inflateInternal(inflater, R.layout.dialog_confirm_logpoint, null, false, component);
  }

  public static DialogConfirmLogpointBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts whatever binding ViewDataBinding.bind returns for this layout id; the one-argument bind
   * forwards here.
   */
  @Deprecated
  public static DialogConfirmLogpointBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogConfirmLogpointBinding)bind(component, view, R.layout.dialog_confirm_logpoint);
  }
}
