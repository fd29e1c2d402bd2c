/*
 * Holds typed references to the views of the activity_main layout and two bindable variables,
 * guidance and logpoint, for an activity screen. There are ten view fields, and one of them,
 * llPointGuidance, is the binding of an included layout rather than a plain View. The static
 * inflate and bind methods all pass R.layout.activity_main to ViewDataBinding, using
 * DataBindingUtil's default component when the caller gives none. The variable setters are
 * abstract; ActivityMainBindingImpl stores each value, marks it dirty and pushes it into the
 * included window.
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.model.PointGuidance;
import fi.peltevel.kuuratablet.model.UserLogpoint;

@SuppressWarnings("unchecked")
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final View activityInfo;

  @NonNull
  public final TextView appNetworkStatus;

  @NonNull
  public final FrameLayout flCheck;

  @NonNull
  public final View footer;

  @NonNull
  public final ImageButton ibAsBuilt;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final View llBottomDrawer;

  @NonNull
  public final View llDistanceToLine;

  /**
   * A nested binding, not a View, so its own bindings run through this binding's rebind pass.
   */
  @NonNull
  public final PointGuidanceWindowBinding llPointGuidance;

  @NonNull
  public final FrameLayout progressBar;

  /**
   * Written only by the subclass setter and read back by getGuidance; it stays null until
   * setGuidance is called.
   */
  @Bindable
  public PointGuidance mGuidance;

  @Bindable
  public UserLogpoint mLogpoint;

  /**
   * _localFieldCount is the number of observable slots the subclass registers, and the view
   * arguments come from the array that mapBindings fills.
   */
  public ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View activityInfo, TextView appNetworkStatus, FrameLayout flCheck, View footer,
      ImageButton ibAsBuilt, ImageView ivCheck, View llBottomDrawer, View llDistanceToLine,
      PointGuidanceWindowBinding llPointGuidance, FrameLayout progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activityInfo = activityInfo;
    this.appNetworkStatus = appNetworkStatus;
    this.flCheck = flCheck;
    this.footer = footer;
    this.ibAsBuilt = ibAsBuilt;
    this.ivCheck = ivCheck;
    this.llBottomDrawer = llBottomDrawer;
    this.llDistanceToLine = llDistanceToLine;
    this.llPointGuidance = llPointGuidance;
    this.progressBar = progressBar;
  }

  /**
   * Implementations store the value in mGuidance, mark it dirty and schedule a rebind rather than
   * updating views at once.
   */
  public abstract void setGuidance(@Nullable PointGuidance guidance);

  @Nullable
  public PointGuidance getGuidance() {
    return mGuidance;
  }

  public abstract void setLogpoint(@Nullable UserLogpoint logpoint);

  @Nullable
  public UserLogpoint getLogpoint() {
    return mLogpoint;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload, so the layout is inflated with the default binding
    // component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view that is already inflated instead of inflating a new one, so the view must come
   * from activity_main.
   */
  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_main and returns its binding, which is cast to
    // this type.
    return (ActivityMainBinding)ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with attachToRoot false, so the inflated tree is returned unattached
    // and the caller adds it to a parent.
    return (ActivityMainBinding)ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
