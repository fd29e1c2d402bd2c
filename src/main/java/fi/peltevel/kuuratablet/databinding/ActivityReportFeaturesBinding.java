/*
 * Holds typed references to the views of the activity_report_features layout and one bindable
 * presenter variable. Fourteen view fields are kept: three LinearLayout rows, three ShineButtons
 * and eight TextViews. The static inflate and bind methods pass R.layout.activity_report_features
 * to ViewDataBinding and use DataBindingUtil's default component when none is given. setPresenter
 * is abstract; ActivityReportFeaturesBindingImpl stores the presenter, and click listeners on the
 * three rows call it.
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.sackcentury.shinebuttonlib.ShineButton;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.presenter.report.ReportFeaturesPresenter;

@SuppressWarnings("unchecked")
public abstract class ActivityReportFeaturesBinding extends ViewDataBinding {
  /**
   * The three rows llAppPermission, llXodo and llXodoPermission are the views that
   * ActivityReportFeaturesBindingImpl gives click listeners.
   */
  @NonNull
  public final LinearLayout llAppPermission;

  @NonNull
  public final LinearLayout llXodo;

  @NonNull
  public final LinearLayout llXodoPermission;

  /**
   * ShineButton widgets from the imported library, kept here only as references; no binding logic
   * touches them.
   */
  @NonNull
  public final ShineButton shineCheckedPermission;

  @NonNull
  public final ShineButton shineCheckedXodo;

  @NonNull
  public final ShineButton shineCheckedXodoPermission;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView tvGoAppPermission;

  @NonNull
  public final TextView tvGoXodo;

  @NonNull
  public final TextView tvGoXodoPermission;

  /**
   * Read at click time by the subclass's click handler, so clicks are ignored while it is null.
   */
  @Bindable
  public ReportFeaturesPresenter mPresenter;

  /**
   * The views arrive in the order of the parameters, not in slot order; the subclass does the
   * mapping from its bindings array.
   */
  public ActivityReportFeaturesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout llAppPermission, LinearLayout llXodo,
      LinearLayout llXodoPermission, ShineButton shineCheckedPermission, ShineButton shineCheckedXodo,
      ShineButton shineCheckedXodoPermission, TextView textView, TextView textView5, TextView textView6,
      TextView textView7, TextView textView8, TextView tvGoAppPermission, TextView tvGoXodo,
      TextView tvGoXodoPermission) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llAppPermission = llAppPermission;
    this.llXodo = llXodo;
    this.llXodoPermission = llXodoPermission;
    this.shineCheckedPermission = shineCheckedPermission;
    this.shineCheckedXodo = shineCheckedXodo;
    this.shineCheckedXodoPermission = shineCheckedXodoPermission;
    this.textView = textView;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.tvGoAppPermission = tvGoAppPermission;
    this.tvGoXodo = tvGoXodo;
    this.tvGoXodoPermission = tvGoXodoPermission;
  }

  /**
   * Implementations store the presenter, observe it and request a rebind.
   */
  public abstract void setPresenter(@Nullable ReportFeaturesPresenter presenter);

  @Nullable
  public ReportFeaturesPresenter getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static ActivityReportFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component through the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityReportFeaturesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an existing view, which must have been inflated from activity_report_features.
   */
  public static ActivityReportFeaturesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityReportFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding, which is cast to this type.
    return (ActivityReportFeaturesBinding)ViewDataBinding.<ActivityReportFeaturesBinding>inflateInternal(inflater, R.layout.activity_report_features, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityReportFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the caller must add the returned tree to a
    // parent.
    return (ActivityReportFeaturesBinding)ViewDataBinding.<ActivityReportFeaturesBinding>inflateInternal(inflater, R.layout.activity_report_features, null, false, component);
  }

  @Deprecated
  public static ActivityReportFeaturesBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding that ViewDataBinding returns for this layout id.
    return (ActivityReportFeaturesBinding)bind(component, view, R.layout.activity_report_features);
  }
}
