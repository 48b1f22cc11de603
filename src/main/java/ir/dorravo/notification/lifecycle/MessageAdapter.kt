package ir.dorravo.notification.lifecycle

import android.view.ViewGroup
import android.webkit.WebView
import ir.dorravo.internal.log.Mlog
import ir.dorravo.notification.inapp.InAppMessageContent
import ir.dorravo.notification.inapp.InAppMessageLifecycle_Provider
import ir.dorravo.notification.messages.downstream.InAppMessage

/**
 * Puts an in-app message on screen: the message gets its web view manager, whose web view loads
 * the content url over the current activity.
 */
internal class MessageAdapter {
    /** The manager of the message last shown. */
    var current: Alignment? = null

    fun show(message: InAppMessage, content: InAppMessageContent) {
        val manager = Alignment(message)
        Alignment.getContainerComponent().injectWebViewManager(manager)
        val activity = InAppMessageLifecycle_Provider.get().currentActivity ?: return
        manager.activity = activity
        current = manager
        activity.runOnUiThread {
            val webView = WebView(activity)
            manager.webView = webView
            webView.loadUrl(content.url ?: return@runOnUiThread)
            activity.addContentView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            Mlog.debug("InApp", "In app message ${message.messageId} shown")
        }
    }

    companion object {
        @JvmField
        val adapter = MessageAdapter()
    }
}
