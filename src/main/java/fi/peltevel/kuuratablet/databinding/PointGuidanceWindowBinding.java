/*
 * Declares the binding for the point_guidance_window layout: final references to its close icon
 * and eleven text views, plus two bindable variables, a PointGuidance and a UserLogpoint, that a
 * concrete subclass turns into view updates. The static inflate and bind methods create or attach
 * an instance through ViewDataBinding and cast the library's result to this type.
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Subclasses must implement setGuidePoint and setPoint; the getters here only return the stored
 * fields.
 */
public abstract class PointGuidanceWindowBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvEditPoint;

  @NonNull
  public final TextView tvPointCode;

  @NonNull
  public final TextView tvPointCodeDescription;

  @NonNull
  public final TextView tvPointDeselect;

  @NonNull
  public final TextView tvPointLineCode;

  @NonNull
  public final TextView tvPointName;

  @NonNull
  public final TextView tvPointStickHeight;

  @NonNull
  public final TextView tvdE;

  @NonNull
  public final TextView tvdN;

  @NonNull
  public final TextView tvdZ;

  /**
   * Public so the subclass can store it. In PointGuidanceWindowBindingImpl the setter, not a
   * direct write, is what registers an observer and requests a rebind.
   */
  @Bindable
  public PointGuidance mGuidePoint;

  @Bindable
  public UserLogpoint mPoint;

  /**
   * Views arrive in the order the subclass takes them from the layout; _localFieldCount is the
   * number of objects the subclass observes.
   */
  public PointGuidanceWindowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, TextView tvDistance, TextView tvEditPoint, TextView tvPointCode,
      TextView tvPointCodeDescription, TextView tvPointDeselect, TextView tvPointLineCode,
      TextView tvPointName, TextView tvPointStickHeight, TextView tvdE, TextView tvdN,
      TextView tvdZ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.tvDistance = tvDistance;
    this.tvEditPoint = tvEditPoint;
    this.tvPointCode = tvPointCode;
    this.tvPointCodeDescription = tvPointCodeDescription;
    this.tvPointDeselect = tvPointDeselect;
    this.tvPointLineCode = tvPointLineCode;
    this.tvPointName = tvPointName;
    this.tvPointStickHeight = tvPointStickHeight;
    this.tvdE = tvdE;
    this.tvdN = tvdN;
    this.tvdZ = tvdZ;
  }

  /**
   * Implementations store the value in mGuidePoint and schedule a refresh of the views that depend
   * on it.
   */
  public abstract void setGuidePoint(@Nullable PointGuidance guidePoint);

  @Nullable
  public PointGuidance getGuidePoint() {
    return mGuidePoint;
  }

  public abstract void setPoint(@Nullable UserLogpoint point);

  @Nullable
  public UserLogpoint getPoint() {
    return mPoint;
  }

  @NonNull
  public static PointGuidanceWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component held by DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PointGuidanceWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the new root is not attached to any view group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PointGuidanceWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passes a null root with attachToRoot false to ViewDataBinding.inflateInternal for this
    // layout id.
    return (PointGuidanceWindowBinding)ViewDataBinding.inflateInternal(inflater, R.layout.point_guidance_window, null, false, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static PointGuidanceWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // The cast holds only when this layout id inflates to this binding type.
    return (PointGuidanceWindowBinding)ViewDataBinding.inflateInternal(inflater, R.layout.point_guidance_window, root, attachToRoot, bindingComponent);
  }

  public static PointGuidanceWindowBinding bind(@NonNull View view) {
    // Attaches to an already inflated point_guidance_window view instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PointGuidanceWindowBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // ViewDataBinding.bind is given this layout id, and the cast relies on it producing this
    // binding type.
    return (PointGuidanceWindowBinding)bind(bindingComponent, view, R.layout.point_guidance_window);
  }
}
