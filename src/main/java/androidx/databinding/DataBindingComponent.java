// Stands in for androidx.databinding.DataBindingComponent, which the data binding compiler generates per app (not
// part of databinding-runtime). It would hold getters for instance @BindingAdapter classes; the app's binding
// adapters are all static (top-level Kotlin functions), so it declares none.
package androidx.databinding;

/**
 * Declares nothing, since no binding adapter in the app needs an instance to call.
 */
public interface DataBindingComponent {
}
