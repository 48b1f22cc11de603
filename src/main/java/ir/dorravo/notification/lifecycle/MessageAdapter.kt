/*
 * Each show() builds a fresh Alignment, has the component inject it, and then builds the web view
 * and display on the UI thread. The adapter keeps the latest manager and display in its fields,
 * and a single shared instance lives in the companion.
 */
package ir.dorravo.notification.lifecycle

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.inapp.InAppMessageContent
import ir.dorravo.notification.inapp.InAppMessageLifecycle_Provider
import ir.dorravo.notification.inappmessage.InAppMessageDisplay
import ir.dorravo.notification.messages.downstream.InAppMessage

/**
 * Puts an in-app message on screen: the message gets its web view manager, whose web view loads
 * the content url and is shown by an [InAppMessageDisplay] over the current activity. Following a
 * link in the page opens the message; the page gets the screen's safe-area insets once loaded.
 */
internal class MessageAdapter {
    /** The manager of the message last shown, and its display. */
    var current: Alignment? = null
    /**
     * Replaced on each show that reaches the UI thread, so it refers to the latest display only.
     */
    var display: InAppMessageDisplay? = null

    fun show(message: InAppMessage, content: InAppMessageContent) {
        val manager = Alignment(message)
        // Injection happens before the activity check, so it runs even when nothing is shown
        // afterwards.
        Alignment.getContainerComponent().injectWebViewManager(manager)
        // With no activity in front, the call returns and current and display keep their previous
        // values.
        val activity = InAppMessageLifecycle_Provider.get().currentActivity ?: return
        manager.activity = activity
        current = manager
        // The web view and popup are made on the UI thread, which Android requires for views.
        activity.runOnUiThread {
            val webView = WebView(activity)
            manager.webView = webView
            val display = InAppMessageDisplay(webView, content)
            display.displayListener = InAppMessageCallbacks(manager)
            this.display = display
            webView.settings.javaScriptEnabled = true
            webView.webViewClient = object : WebViewClient() {
                // Returning true cancels the navigation, so any link followed in the page opens
                // and dismisses the message instead of loading.
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    display.open()
                    return true
                }

                override fun onPageFinished(view: WebView, url: String?) {
                    // Runs after every page finish, handing the insets to the page through the
                    // manager.
                    SafeAreaInsetsUpdater(manager).invoke()
                }
            }
            // With no url, the lambda ends here: display and current stay set, but nothing is
            // loaded or shown.
            webView.loadUrl(content.url ?: return@runOnUiThread)
            display.show(activity)
            Mlog.debug("InApp", "In app message ${message.messageId} shown")
        }
    }

    companion object {
        @JvmField
        val adapter = MessageAdapter()
    }
}
