/*
 * Holds direct references to the views of the activity_reports layout and the two bindable
 * variables, a ReportsPresenter and a Report, that the layout's expressions read. Instances come
 * only from the static inflate and bind factories, which pass the layout resource id to
 * ViewDataBinding and cast the result back to this type. The concrete subclass supplies the
 * setters, which store a variable and schedule a rebind. Callers inflate or bind first, then set
 * the report and presenter, and the views refresh on the next binding pass.
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.model.Report;
import fi.peltevel.kuuratablet.presenter.report.ReportsPresenter;
import fi.peltevel.kuuratablet.view.SameItemSelectionSpinner;

public abstract class ActivityReportsBinding extends ViewDataBinding {
  @NonNull
  public final Button btnDone;

  @NonNull
  public final EditText etDescription;

  @NonNull
  public final EditText etFileName;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final Button ivEdit;

  @NonNull
  public final Button ivView;

  @NonNull
  public final SameItemSelectionSpinner spinnerTemplate;

  @NonNull
  public final ScrollView svReports;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvFolder;

  @NonNull
  public final TextView tvLocation;

  /**
   * Read by the subclass's click callbacks at the moment of the click rather than at wiring time,
   * so a null presenter makes those clicks do nothing.
   */
  @Bindable
  public ReportsPresenter mPresenter;

  /**
   * Source of the folder, name, description and location texts, and also the object that edits in
   * the two text fields are written back into.
   */
  @Bindable
  public Report mReport;

  /**
   * Receives views the subclass has already located and only stores them; _localFieldCount is the
   * number of observable variables the subclass tracks, two for this layout.
   */
  public ActivityReportsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnDone, EditText etDescription, EditText etFileName, ImageView imageView,
      Button ivEdit, Button ivView, SameItemSelectionSpinner spinnerTemplate,
      ScrollView svReports, TextView textView, TextView textView2, TextView textView3,
      TextView tvComment, TextView tvFileName, TextView tvFolder, TextView tvLocation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDone = btnDone;
    this.etDescription = etDescription;
    this.etFileName = etFileName;
    this.imageView = imageView;
    this.ivEdit = ivEdit;
    this.ivView = ivView;
    this.spinnerTemplate = spinnerTemplate;
    this.svReports = svReports;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.tvComment = tvComment;
    this.tvFileName = tvFileName;
    this.tvFolder = tvFolder;
    this.tvLocation = tvLocation;
  }

  @Nullable
  public ReportsPresenter getPresenter() {
    return mPresenter;
  }

  /**
   * Implementations must record the presenter in mPresenter for the getter above to return it.
   */
  public abstract void setPresenter(@Nullable ReportsPresenter presenter);

  @Nullable
  public Report getReport() {
    return mReport;
  }

  public abstract void setReport(@Nullable Report report);

  @Deprecated
  @NonNull
  public static ActivityReportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityReportsBinding>inflateInternal(inflater, R.layout.activity_reports, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent: it forwards to the two-argument overload with the default
   * component, which passes a null root and attachToRoot false.
   */
  @NonNull
  public static ActivityReportsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityReportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityReportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityReportsBinding>inflateInternal(inflater, R.layout.activity_reports, null, false, component);
  }

  /**
   * Attaches a binding to an already inflated view of this layout, using the default binding
   * component.
   */
  public static ActivityReportsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityReportsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityReportsBinding)bind(component, view, R.layout.activity_reports);
  }
}
