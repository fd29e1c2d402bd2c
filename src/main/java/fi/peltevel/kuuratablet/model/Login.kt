/*
 * Holds login form data that is bound to the UI and serialized to JSON, with a binding adapter
 * that shows a login error on an input field. A listener interface reports success or failure.
 */
package fi.peltevel.kuuratablet.model

import android.widget.EditText
import androidx.databinding.Bindable
import androidx.databinding.BindingAdapter
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import fi.peltevel.kuuratablet.context.ContextInterface

/**
 * Data binding calls this when the errorLogin value changes. A blank value does nothing, so
 * nothing is cleared here.
 */
@BindingAdapter("errorLogin")
fun bindErrorLogin(editText: EditText, error: String) {
    if (error.isNotBlank()) {
        editText.error = error
        // Focus moves to the field so its error popup becomes visible.
        editText.requestFocus()
    }
}

class Login: ServerResponse() {
    @Expose
    @SerializedName("username")
    @get:Bindable
    var username: String = ""

    @Expose
    @SerializedName("password")
    @get:Bindable
    var password: String = ""

    @Expose
    @SerializedName("error")
    @get:Bindable
    var error: String = ""

    companion object {
        /**
         * Sets both credentials to empty, which matches their declared defaults.
         */
        fun getDefaultLogin(): Login {
            return Login().also {login ->
                login.username = ""
                login.password = ""
            }
        }
    }

    /**
     * Extends ContextInterface, so an implementer must also provide what that interface requires.
     */
    interface OnLoginListener : ContextInterface {
        fun onLoginError(msg: String)

        fun onLoginSuccess()
    }
}
