/*
 * A WebView that runs an OAuth authorization-code login against ApiConfig.OAUTH_HOST and hands the
 * returned code to a callback. startLogin wipes cookies, storage and caches, makes a random state
 * value, stores both callbacks and loads the authorize URL. The WebViewClient then blocks every
 * navigation except https pages on that host whose path contains /sso. It intercepts any URL
 * containing ApiConfig.ssoRedirect and passes it to handleRedirect, which checks state before
 * reporting the code. The callbacks are set only by startLogin, so SSL errors or redirects before
 * that call reach no one.
 */
package ir.velvania.mresalat.ui.views

import android.content.Context
import android.net.Uri
import android.net.http.SslError
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import android.webkit.WebViewDatabase
import app.chat3.ApiConfig
import java.util.UUID

class SecureOAuthWebViewForLogin(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    /**
     * Random value sent with the authorize request and expected back unchanged in the redirect;
     * startLogin replaces it on each call.
     */
    private var state: String? = null
    private var onSuccess: ((String) -> Unit)? = null
    private var onFailure: ((String) -> Unit)? = null

    init {
        settings.apply {
            // JavaScript starts off and is switched on only when navigation to the /sso login path
            // is allowed; once on, it stays on for this view's lifetime.
            javaScriptEnabled = false
            allowFileAccess = false
            allowContentAccess = false
            domStorageEnabled = true
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            cacheMode = WebSettings.LOAD_NO_CACHE
        }
        setWebContentsDebuggingEnabled(false)

        webViewClient = object : WebViewClient() {
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                handler.cancel() // ❌ reject any invalid SSL
                onFailure?.invoke("SSL Error: ${error.primaryError}")
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A request without a URL is blocked, because returning true tells the WebView not
                // to load it.
                val url = request?.url ?: return true

                var urlStr = url.toString()

                // This is a substring test on the whole URL and runs before the host check, so the
                // redirect is consumed here and never loaded.
                if (urlStr.contains(ApiConfig.ssoRedirect)) {
                    handleRedirect(url)
                    return true
                }

                if (url.scheme == "https" && url.host.equals(ApiConfig.OAUTH_HOST, ignoreCase = true)) {
                    if (url.path?.lowercase()?.contains("/sso") == true) {
                        settings.javaScriptEnabled = true
                        return false // allow js for login page
                    }
                }
                // Every other navigation is swallowed.
                return true
            }
        }

        webChromeClient = WebChromeClient()
    }

    private fun handleRedirect(uri: Uri) {
        val returnedState = uri.getQueryParameter("state")
        // A state mismatch ends with a failure before the code is read.
        if (returnedState != state) {
            onFailure?.invoke("Invalid or missing state")
            return
        }

        val code = uri.getQueryParameter("code")
        if (code != null) {
            onSuccess?.invoke(code)
        } else {
            onFailure?.invoke("No authorization code in redirect")
        }
    }

    /**
     * Clears cookies, HTTP cache, history, form data, web storage and saved HTTP auth so a new
     * login does not reuse an earlier session.
     */
    fun clearSessionData() {
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        clearCache(true)
        clearHistory()
        clearFormData()
        WebStorage.getInstance().deleteAllData()
        WebViewDatabase.getInstance(context).apply {
            clearHttpAuthUsernamePassword()
            clearFormData()
        }
    }

    fun startLogin(onSuccess: (String) -> Unit, onFailure: (String) -> Unit) {
        clearSessionData()
        state = UUID.randomUUID().toString()
        this.onSuccess = onSuccess
        this.onFailure = onFailure



        val url = Uri.Builder().scheme("https")
            .authority(ApiConfig.OAUTH_HOST)
            .appendPath("sso")
            .appendPath("oauth2")
            .appendPath("authorize")
            .appendQueryParameter("client_id", ApiConfig.client_idSSO)
            .appendQueryParameter("redirect_uri", ApiConfig.ssoRedirect)
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("response_mode", "query")
            .appendQueryParameter("state", state)
            .appendQueryParameter("scope", "openid")
            .appendQueryParameter("nonce", UUID.randomUUID().toString())
            .build()

        loadUrl(url.toString())
    }
}
