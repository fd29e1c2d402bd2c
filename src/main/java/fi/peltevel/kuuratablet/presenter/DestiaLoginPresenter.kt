/*
 * Shows a partner sign-in button when the username field ends with a fixed mail suffix, and on
 * click opens a dialog that hosts a WebView on the partner start-login page. The WebViewClient
 * records when navigation heads for the main-page path. When a page on that path finishes loading,
 * the client reads the session cookie value and dismisses the dialog. That value becomes the
 * password, paired with a fixed generic username, in both the login activity's presenter and its
 * text fields. The username watcher is only installed from bindView, so the button reacts only
 * after a view is bound.
 */
package fi.peltevel.kuuratablet.presenter

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import fi.peltevel.kuuratablet.R
import fi.peltevel.kuuratablet.activity.LoginActivity

private const val DESTIA_MAIL = "@partner.example"
private const val GENERIC_DESTIA_USER = "partner_android_user"
private const val DESTIA_URL = "https://service.example/kuura/api/1/public/partner/startlogin.htm"
private const val DESTIA_URL_TEST = "https://service.example/kuura/partnermobilelogin.htm"
private const val REDIRECT_URL = "/kuura/main.htm"

class DestiaLoginPresenter : BasePresenter<LoginActivity>() {

    /**
     * Binding installs the watcher at once, so the partner button reacts from the first keystroke
     * in the username field.
     */
    override fun bindView(view: LoginActivity) {
        super.bindView(view)
        addDestiaWatcher(view)
    }

    /**
     * Loads the start-login page first and then attaches the client that watches for the redirect;
     * both steps work on the same WebView taken from the dialog.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun configureWebView(webView: WebView, dialog: Dialog) {
        configureWebViewAndLoadUrl(webView)
        handleWebViewActions(webView, dialog)
    }

    /**
     * Settings and cookie removal follow the load request on the same WebView. JavaScript is
     * enabled for the login page, and the viewport options fit the page to the dialog width.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebViewAndLoadUrl(webView: WebView) {
        webView.loadUrl(DESTIA_URL)
        with(webView.settings) {
            loadWithOverviewMode = true
            useWideViewPort = true
            javaScriptEnabled = true
        }
        webView.requestFocusFromTouch()
        // Removing all cookies clears any session value left from an earlier sign-in, which
        // getCookieValueFrom would otherwise read; the null callback means completion is not
        // awaited.
        CookieManager.getInstance().removeAllCookies(null)
    }

    /**
     * Reads the cookie header for the URL, finds the session cookie name, cuts up to the next ';'
     * or the end, and keeps what follows the first '='. For example, "a=1; K_SESSION2=xyz; b=2"
     * gives "xyz". Returns null when the name is absent.
     */
    fun getCookieValueFrom(url: String): String? {
        val cookie = CookieManager.getInstance().getCookie(url)
        val indexOfSession = cookie.indexOf("K_SESSION2")
        if (indexOfSession < 0) return null
        val sessionCookie = cookie.substring(indexOfSession)
        val toIndex = if (sessionCookie.indexOf(';') > 0) sessionCookie.indexOf(';') else sessionCookie.length
        val sessionPart = sessionCookie.substring(0, toIndex)
        return sessionPart.substring(sessionPart.indexOf('=') + 1)
    }

    /**
     * The redirected flag is shared by both overrides, so onPageFinished acts only after a
     * navigation to the main-page path has been seen, not on a plain finished load.
     */
    private fun handleWebViewActions(webView: WebView, dialog: Dialog) {
        // Set once the login flow starts redirecting to the main page
        var redirected = false
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String) {
                if (redirected && url.contains(REDIRECT_URL)) {
                    // With no session cookie yet, the dialog stays open, and a later page finish
                    // on the path can still complete the login.
                    val cookie = getCookieValueFrom(url) ?: return
                    dialog.dismiss()
                    onDestiaLoggedIn(cookie)
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                if (url.contains(REDIRECT_URL)) redirected = true
                // Returning false lets the WebView load every URL itself; the override only
                // records the redirect.
                return false
            }

            // The deprecated String overload does the same as the request overload, for platforms
            // that call this one instead.
            @Suppress("OverridingDeprecatedMember", "DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url!!.contains(REDIRECT_URL)) redirected = true
                return false
            }
        }
    }

    /**
     * Returns without effect when no view or presenter is bound; otherwise the generic user and
     * the cookie value are stored in the presenter and mirrored into both text fields.
     */
    internal fun onDestiaLoggedIn(cookieValue: String) {
        val presenter = view?.presenter ?: return
        presenter.username = GENERIC_DESTIA_USER
        presenter.password = cookieValue
        // Login sends what the fields hold.
        view?.findViewById<EditText>(R.id.etUsername)?.setText(GENERIC_DESTIA_USER)
        view?.findViewById<EditText>(R.id.etPassword)?.setText(cookieValue)
    }

    /**
     * Each text change re-checks the whole value. Text ending in the suffix hides the keyboard,
     * shows the button and sets its click handler. Any other text hides the button again.
     */
    fun addDestiaWatcher(root: LoginActivity) {
        val usernameField = root.findViewById<EditText>(R.id.etUsername)
        val destiaButton = root.findViewById<Button>(R.id.btnDestiaLogin)
        usernameField.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().endsWith(DESTIA_MAIL)) {
                    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                            .hideSoftInputFromWindow(usernameField.windowToken, 0)
                    destiaButton.visibility = View.VISIBLE
                    // The listener is replaced on every matching keystroke, so the button keeps a
                    // single handler.
                    destiaButton.setOnClickListener { onDestiaMailEntered() }
                } else {
                    destiaButton.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * The dialog cannot be closed by the back key or an outside touch; only the cancel button or a
     * completed login dismisses it.
     */
    fun onDestiaMailEntered() {
        val dialog = Dialog(context)
        with(dialog) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setCanceledOnTouchOutside(false)
            setContentView(R.layout.destia_login)
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            show()
        }
        dialog.findViewById<Button>(R.id.btnCancel)
                .setOnClickListener { dialog.dismiss() }

        val webView: WebView = dialog.findViewById(R.id.webview)
        // The WebView comes from the dialog layout and is configured with the dialog, so a
        // successful login can dismiss it.
        configureWebView(webView, dialog)
    }

}
