/*
 * Declares the view handles and two bindable variables, a presenter and a logpoint, for the manual
 * logpoint dialog layout, leaving both setters abstract for a subclass. The static inflate and
 * bind methods all go through ViewDataBinding with R.layout.dialog_manual_logpoint and cast the
 * result to this type. The shorter forms pass DataBindingUtil's default component; the deprecated
 * forms take the component explicitly.
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.model.UserLogpoint;
import fi.peltevel.kuuratablet.presenter.logpoint.LogpointOptionsPresenter;

/**
 * Subclasses hand the views to the constructor in its parameter order and implement setPresenter
 * and setLogpoint; the getters only return the current fields.
 */
public abstract class DialogManualLogpointBinding extends ViewDataBinding {

    @NonNull
    public final Button btnSelectFromList;

    @NonNull
    public final Button btnSelectFromListLineCode;

    @NonNull
    public final Button btnSelectFromListSurfaceCode;

    @NonNull
    public final TextView logpointFolderName;

    @NonNull
    public final EditText logpointManualE;

    @NonNull
    public final EditText logpointManualLineCode;

    @NonNull
    public final EditText logpointManualN;

    @NonNull
    public final EditText logpointManualPointName;

    @NonNull
    public final EditText logpointManualPointNumber;

    @NonNull
    public final EditText logpointManualStickHeight;

    @NonNull
    public final EditText logpointManualSurfaceCode;

    @NonNull
    public final EditText logpointManualZ;

    @NonNull
    public final EditText logpointOptionsCode;

    @NonNull
    public final TextView tvCodeName;

    @NonNull
    public final TextView tvLineCodeName;

    @NonNull
    public final TextView tvSurfaceCodeName;

    /**
     * Returned as is by getPresenter and null until something assigns it.
     */
    @Bindable
    public LogpointOptionsPresenter mPresenter;

    /**
     * Returned as is by getLogpoint and null until something assigns it.
     */
    @Bindable
    public UserLogpoint mLogpoint;

    /**
     * _localFieldCount is passed straight to ViewDataBinding. Each view is stored in the field of
     * the same name, with nothing copied or checked.
     */
    public DialogManualLogpointBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button btnSelectFromList, Button btnSelectFromListLineCode, Button btnSelectFromListSurfaceCode,
        TextView logpointFolderName, EditText logpointManualE, EditText logpointManualLineCode,
        EditText logpointManualN, EditText logpointManualPointName, EditText logpointManualPointNumber,
        EditText logpointManualStickHeight, EditText logpointManualSurfaceCode, EditText logpointManualZ,
        EditText logpointOptionsCode, TextView tvCodeName, TextView tvLineCodeName, TextView tvSurfaceCodeName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSelectFromList = btnSelectFromList;
        this.btnSelectFromListLineCode = btnSelectFromListLineCode;
        this.btnSelectFromListSurfaceCode = btnSelectFromListSurfaceCode;
        this.logpointFolderName = logpointFolderName;
        this.logpointManualE = logpointManualE;
        this.logpointManualLineCode = logpointManualLineCode;
        this.logpointManualN = logpointManualN;
        this.logpointManualPointName = logpointManualPointName;
        this.logpointManualPointNumber = logpointManualPointNumber;
        this.logpointManualStickHeight = logpointManualStickHeight;
        this.logpointManualSurfaceCode = logpointManualSurfaceCode;
        this.logpointManualZ = logpointManualZ;
        this.logpointOptionsCode = logpointOptionsCode;
        this.tvCodeName = tvCodeName;
        this.tvLineCodeName = tvLineCodeName;
        this.tvSurfaceCodeName = tvSurfaceCodeName;
    }

    /**
     * Subclass hook for the presenter variable.
     */
    public abstract void setPresenter(@Nullable LogpointOptionsPresenter presenter);

    @Nullable
    public LogpointOptionsPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * Subclass hook for the logpoint variable.
     */
    public abstract void setLogpoint(@Nullable UserLogpoint logpoint);

    @Nullable
    public UserLogpoint getLogpoint() {
        return mLogpoint;
    }

    @NonNull
    public static DialogManualLogpointBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot decides whether the inflated view is added to root; the default component
        // is used.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogManualLogpointBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot,
        @Nullable Object bindingComponent) {
        // Same inflation with a caller-chosen component; the result is cast to this type.
        return (DialogManualLogpointBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_manual_logpoint, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static DialogManualLogpointBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogManualLogpointBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object bindingComponent) {
        // Passes a null parent and false, so the new view is not added to any parent.
        return (DialogManualLogpointBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_manual_logpoint, null, false, bindingComponent);
    }

    public static DialogManualLogpointBinding bind(@NonNull View view) {
        // Wraps a view already inflated from this layout, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogManualLogpointBinding bind(@NonNull View view,
        @Nullable Object bindingComponent) {
        // Calls ViewDataBinding's bind with this layout id and casts the returned binding to this
        // type.
        return (DialogManualLogpointBinding)bind(bindingComponent, view, R.layout.dialog_manual_logpoint);
    }
}
