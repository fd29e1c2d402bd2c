/*
 * Holds the three TextViews and the Report variable of the dialog_report layout, plus static
 * inflate and bind methods that build such a binding. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(), and the inflate forms without a parent inflate with null
 * root and no attaching. Because setReport is abstract, a concrete subclass stores the report and
 * updates the views.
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
import fi.peltevel.kuuratablet.model.Report;

public abstract class DialogReportBinding extends ViewDataBinding {

    /**
     * The three TextViews are final and set from the constructor arguments, so they refer to the
     * same views for the binding's whole life.
     */
    @NonNull
    public final TextView showImageCreator;

    @NonNull
    public final TextView showImageDate;

    @NonNull
    public final TextView showImageDesc;

    @Bindable
    public Report mReport;

    /**
     * _localFieldCount tells the base class how many observed objects the subclass tracks.
     */
    public DialogReportBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView showImageCreator,
            TextView showImageDate, TextView showImageDesc) {
        super(_bindingComponent, _root, _localFieldCount);
        this.showImageCreator = showImageCreator;
        this.showImageDate = showImageDate;
        this.showImageDesc = showImageDesc;
    }

    public abstract void setReport(@Nullable Report report);

    @Nullable
    public Report getReport() {
        return mReport;
    }

    @NonNull
    public static DialogReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogReportBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.dialog_report and returns the binding made for it; attachToRoot
        // decides whether the new view is added to root.
        return ViewDataBinding.<DialogReportBinding>inflateInternal(inflater, R.layout.dialog_report, root, attachToRoot, component);
    }

    @NonNull
    public static DialogReportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogReportBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates without a parent and without attaching, so the caller must place the returned
        // root view itself.
        return ViewDataBinding.<DialogReportBinding>inflateInternal(inflater, R.layout.dialog_report, null, false, component);
    }

    public static DialogReportBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogReportBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes that view is the root of a dialog_report layout.
        return (DialogReportBinding)bind(component, view, R.layout.dialog_report);
    }
}
