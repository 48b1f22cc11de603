/*
 * Opens a notification's web page full screen in a WebView and reports that it was opened.
 * onCreate reads the url extra and the notification component, and closes the activity without
 * showing anything when either is missing. Otherwise it hands the activity to the component for
 * injection, loads the page with JavaScript on, and sends a WebViewOpened track event carrying the
 * url when an original message id is present.
 */
package ir.dorravo.notification.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import ir.dorravo.internal.MetrixInternals
import ir.dorravo.internal.MetrixMoshi
import ir.dorravo.notification.component.NotificationComponent
import ir.dorravo.notification.downstream.NotificationTracker
import ir.dorravo.notification.messaging.TrackNotification

/**
 * Shows the page of a notification's web view action (extra `webview_url`); that the page was
 * opened is reported for the message `original_msg_id`.
 */
internal class WebViewActivity : Activity() {
    lateinit var moshi: MetrixMoshi
    lateinit var messageSender: NotificationTracker

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("webview_url")
        val component = MetrixInternals.getComponent(NotificationComponent::class.java)
        if (url == null || component == null) {
            finish()
            return
        }
        // Must come before messageSender is used below, because the lateinit fields are unset
        // until injection.
        component.injectWebViewActivity(this)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(url)
        intent.getStringExtra("original_msg_id")?.let {
            messageSender.sendTrackNotification(TrackNotification("WebViewOpened", it, mapOf("url" to url)))
        }
    }
}
