/*
 * Base binding for the logpoint edit dialog: it holds six views found in
 * R.layout.dialog_edit_logpoint, plus two bindable variables, the logpoint being edited and an
 * EditLogpointPresenter. The implementation supplies the two setters, and the getters return
 * whatever those setters stored. The static inflate and bind overloads all go through
 * ViewDataBinding with this layout, and they use DataBindingUtil's default component when none is
 * given.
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
import fi.peltevel.kuuratablet.presenter.logpoint.EditLogpointPresenter;

public abstract class DialogEditLogpointBinding extends ViewDataBinding {

    @NonNull
    public final Button btnSelectFromList;
    @NonNull
    public final EditText etCode;
    @NonNull
    public final TextView pointCode;
    @NonNull
    public final TextView pointLineCode;
    @NonNull
    public final TextView pointNumber;
    @NonNull
    public final TextView tvCodeDescription;

    /**
     * Stored by the implementation's setLogpoint and returned as is by getLogpoint.
     */
    @Bindable
    public UserLogpoint mLogpoint;
    /**
     * Stored by the implementation's setPresenter and returned as is by getPresenter.
     */
    @Bindable
    public EditLogpointPresenter mPresenter;

    /**
     * The implementation passes views it has already collected from the layout; this constructor
     * only keeps references to them.
     */
    public DialogEditLogpointBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btnSelectFromList, EditText etCode, TextView pointCode, TextView pointLineCode,
                                        TextView pointNumber, TextView tvCodeDescription) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnSelectFromList = btnSelectFromList;
        this.etCode = etCode;
        this.pointCode = pointCode;
        this.pointLineCode = pointLineCode;
        this.pointNumber = pointNumber;
        this.tvCodeDescription = tvCodeDescription;
    }

    /**
     * The implementation must store the value in mLogpoint and schedule a rebind so the views
     * reflect it.
     */
    public abstract void setLogpoint(@Nullable UserLogpoint logpoint);

    @Nullable
    public UserLogpoint getLogpoint() {
        return mLogpoint;
    }

    /**
     * Same contract as setLogpoint, for mPresenter.
     */
    public abstract void setPresenter(@Nullable EditLogpointPresenter presenter);

    @Nullable
    public EditLogpointPresenter getPresenter() {
        return mPresenter;
    }

    @NonNull
    public static DialogEditLogpointBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {

            // Passes the default DataBindingComponent to the four-argument overload.
            return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogEditLogpointBinding inflate(@NonNull LayoutInflater inflater) {

            return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogEditLogpointBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {

            // Inflates with no parent and no attaching; the caller places the root view.
            return ViewDataBinding.<DialogEditLogpointBinding>inflateInternal(inflater, R.layout.dialog_edit_logpoint, null, false, component);
    }

    @NonNull
    @Deprecated
    public static DialogEditLogpointBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {

            return ViewDataBinding.<DialogEditLogpointBinding>inflateInternal(inflater, R.layout.dialog_edit_logpoint, root, attachToRoot, component);
    }

    @Deprecated
    public static DialogEditLogpointBinding bind(@NonNull View view, @Nullable Object component) {

            // The cast holds because the layout id names this binding's layout.
            return (DialogEditLogpointBinding)bind(component, view, R.layout.dialog_edit_logpoint);
    }

    public static DialogEditLogpointBinding bind(@NonNull View view) {

            return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
