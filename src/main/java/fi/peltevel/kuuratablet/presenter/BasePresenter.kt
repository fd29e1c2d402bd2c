/*
 * Base for presenters that hold their view only weakly and derive a Context from that view at
 * binding time.
 */
package fi.peltevel.kuuratablet.presenter

import android.app.Activity
import android.content.Context
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.databinding.BaseObservable
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

abstract class BasePresenter<V> : BaseObservable() {
  private var mView: WeakReference<V>? = null

  lateinit var context: Context
    private set

  @CallSuper
  open fun bindView(view: V) {
    // Any view that is not an Activity or DialogFragment is cast to Fragment, so other types
    // throw. The fragment must be attached.
    context = when (view) {
      is Activity -> view
      is DialogFragment -> view.requireActivity()
      else -> (view as Fragment).requireContext()
    }

    mView = WeakReference(view)
  }

  fun getString(@StringRes resId: Int): String {
    return context.getString(resId)
  }

  fun getView(): V? = mView?.get()
  @get:JvmName("view") val view: V? get() = mView?.get()

  /**
   * The context stays set after unbinding; only the view reference is cleared.
   */
  fun unbindView() {
    mView = null
  }
}
