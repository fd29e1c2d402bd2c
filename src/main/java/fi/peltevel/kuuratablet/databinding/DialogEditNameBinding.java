/*
 * Declares the single EditText and the bindable Comment model of the dialog_edit_name layout; the
 * concrete binding supplies setModel. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout, and bind attaches to a view that is already
 * inflated.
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
import fi.peltevel.kuuratablet.model.comment.Comment;

public abstract class DialogEditNameBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.EditText etName;

    /**
     * Holds the last value passed to setModel; it stays null until then, and getModel returns it
     * as is.
     */
    @Bindable
    public Comment mModel;

    /**
     * _localFieldCount is the number of observable slots the concrete class registers; its
     * constructor passes 1, for the model.
     */
    public DialogEditNameBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.EditText etName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etName = etName;
    }

    public abstract void setModel(@Nullable fi.peltevel.kuuratablet.model.comment.Comment model);

    @Nullable
    public fi.peltevel.kuuratablet.model.comment.Comment getModel() {
        return mModel;
    }

    @NonNull
    public static DialogEditNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogEditNameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static DialogEditNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (DialogEditNameBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_edit_name, null, false, component);
    }
    @Deprecated
    @NonNull
    public static DialogEditNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (DialogEditNameBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_edit_name, root, attachToRoot, component);
    }
    /**
     * Binds an existing view with the default component; the cast assumes the view was inflated
     * from dialog_edit_name.
     */
    public static DialogEditNameBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DialogEditNameBinding bind(@NonNull View view, @Nullable Object component) {
        return (DialogEditNameBinding)bind(component, view, R.layout.dialog_edit_name);
    }

}
