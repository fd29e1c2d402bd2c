/*
 * Base binding for the console dialog: it exposes the scroll view and the bindable ConsoleLog, and
 * leaves setConsoleLog to the implementation. All the static inflate and bind overloads end up in
 * ViewDataBinding with layout R.layout.dialog_console, and they use DataBindingUtil's default
 * component when none is given.
 */
package fi.peltevel.kuuratablet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.model.ConsoleLog;

public abstract class DialogConsoleBinding extends ViewDataBinding {

    @NonNull
    public final ScrollView svConsole;

    @Bindable
    public ConsoleLog mConsoleLog;

    public DialogConsoleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ScrollView svConsole) {
        super(_bindingComponent, _root, _localFieldCount);
        this.svConsole = svConsole;
    }

    /**
     * The implementation must store the value in mConsoleLog and schedule a rebind.
     */
    public abstract void setConsoleLog(@Nullable ConsoleLog consoleLog);

    @Nullable
    public ConsoleLog getConsoleLog() {
        return mConsoleLog;
    }

    @NonNull
    public static DialogConsoleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {

            // Passes the default DataBindingComponent to the four-argument overload.
            return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogConsoleBinding inflate(@NonNull LayoutInflater inflater) {

            // Inflates without a parent and without attaching, through the deprecated two-argument
            // form.
            return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogConsoleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {

            // A null parent with attachToRoot false gives a view that is not yet placed in any
            // hierarchy.
            return ViewDataBinding.<DialogConsoleBinding>inflateInternal(inflater, R.layout.dialog_console, null, false, component);
    }

    @NonNull
    @Deprecated
    public static DialogConsoleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {

            return ViewDataBinding.<DialogConsoleBinding>inflateInternal(inflater, R.layout.dialog_console, root, attachToRoot, component);
    }

    @Deprecated
    public static DialogConsoleBinding bind(@NonNull View view, @Nullable Object component) {

            // The cast holds because the layout id names this binding's layout.
            return (DialogConsoleBinding)bind(component, view, R.layout.dialog_console);
    }

    public static DialogConsoleBinding bind(@NonNull View view) {

            return bind(view, DataBindingUtil.getDefaultComponent());
    }
}
