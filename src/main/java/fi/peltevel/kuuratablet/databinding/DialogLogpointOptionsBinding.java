/*
 * Declares the views of the dialog_logpoint_options layout and its two bindable variables, the
 * LogpointOptions and their presenter. The setters are abstract and left to the concrete binding;
 * the getters return the stored fields. All inflate overloads end in
 * ViewDataBinding.inflateInternal with that layout, and bind wraps a view of it that already
 * exists. Each view arrives already cast from the subclass constructor and stays fixed for the
 * life of the binding.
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
import fi.peltevel.kuuratablet.model.LogpointOptions;
import fi.peltevel.kuuratablet.presenter.logpoint.LogpointOptionsPresenter;

public abstract class DialogLogpointOptionsBinding extends ViewDataBinding {

    /**
     * All 14 view fields are final and assigned once in the constructor.
     */
    @NonNull
    public final android.widget.Button btnSelectFromList;
    @NonNull
    public final android.widget.Button btnSelectFromListLineCode;
    @NonNull
    public final android.widget.Button btnSelectFromListSurfaceCode;
    @NonNull
    public final android.widget.TextView logpointFolderName;
    @NonNull
    public final android.widget.EditText logpointOptionsCode;
    @NonNull
    public final android.widget.EditText logpointOptionsLinecode;
    @NonNull
    public final android.widget.EditText logpointOptionsPointName;
    @NonNull
    public final android.widget.EditText logpointOptionsPointNumber;
    @NonNull
    public final android.widget.CheckBox logpointOptionsPointNumberIncrementCheck;
    @NonNull
    public final android.widget.EditText logpointOptionsSurfaceCode;
    @NonNull
    public final android.widget.TextView settingsSendManualLogpointBtn;
    @NonNull
    public final android.widget.TextView tvCodeName;
    @NonNull
    public final android.widget.TextView tvLineCodeName;
    @NonNull
    public final android.widget.TextView tvSurfaceCodeName;

    /**
     * Holds the current options; null until setOptions stores a value, and getOptions returns it
     * unchanged.
     */
    @Bindable
    public LogpointOptions mOptions;
    /**
     * Holds the current presenter; null until setPresenter stores a value.
     */
    @Bindable
    public LogpointOptionsPresenter mPresenter;

    /**
     * Arguments are assigned to the fields of the same name, so the concrete constructor must pass
     * its casts from the bindings array in exactly this order.
     */
    public DialogLogpointOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnSelectFromList, android.widget.Button btnSelectFromListLineCode,
        android.widget.Button btnSelectFromListSurfaceCode, android.widget.TextView logpointFolderName,
        android.widget.EditText logpointOptionsCode, android.widget.EditText logpointOptionsLinecode,
        android.widget.EditText logpointOptionsPointName, android.widget.EditText logpointOptionsPointNumber,
        android.widget.CheckBox logpointOptionsPointNumberIncrementCheck, android.widget.EditText logpointOptionsSurfaceCode,
        android.widget.TextView settingsSendManualLogpointBtn, android.widget.TextView tvCodeName,
        android.widget.TextView tvLineCodeName, android.widget.TextView tvSurfaceCodeName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSelectFromList = btnSelectFromList;
        this.btnSelectFromListLineCode = btnSelectFromListLineCode;
        this.btnSelectFromListSurfaceCode = btnSelectFromListSurfaceCode;
        this.logpointFolderName = logpointFolderName;
        this.logpointOptionsCode = logpointOptionsCode;
        this.logpointOptionsLinecode = logpointOptionsLinecode;
        this.logpointOptionsPointName = logpointOptionsPointName;
        this.logpointOptionsPointNumber = logpointOptionsPointNumber;
        this.logpointOptionsPointNumberIncrementCheck = logpointOptionsPointNumberIncrementCheck;
        this.logpointOptionsSurfaceCode = logpointOptionsSurfaceCode;
        this.settingsSendManualLogpointBtn = settingsSendManualLogpointBtn;
        this.tvCodeName = tvCodeName;
        this.tvLineCodeName = tvLineCodeName;
        this.tvSurfaceCodeName = tvSurfaceCodeName;
    }

    /**
     * The implementation decides what setting the options updates; this class only keeps the field
     * that getOptions reads.
     */
    public abstract void setOptions(@Nullable LogpointOptions options);

    @Nullable
    public LogpointOptions getOptions() {
        return mOptions;
    }

    public abstract void setPresenter(@Nullable LogpointOptionsPresenter presenter);

    @Nullable
    public LogpointOptionsPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Uses the default DataBindingComponent; with attachToRoot false, root only supplies the
     * layout params.
     */
    @NonNull
    public static DialogLogpointOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogLogpointOptionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DialogLogpointOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with a null parent and attachToRoot false, so the view is returned detached.
        return (DialogLogpointOptionsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_logpoint_options, null, false, component);
    }
    @Deprecated
    @NonNull
    public static DialogLogpointOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (DialogLogpointOptionsBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_logpoint_options, root, attachToRoot, component);
    }
    /**
     * Binds a view already inflated from dialog_logpoint_options using the default component; the
     * cast assumes the layouts match.
     */
    public static DialogLogpointOptionsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogLogpointOptionsBinding bind(@NonNull View view, @Nullable Object component) {
        return (DialogLogpointOptionsBinding)bind(component, view, R.layout.dialog_logpoint_options);
    }

}
