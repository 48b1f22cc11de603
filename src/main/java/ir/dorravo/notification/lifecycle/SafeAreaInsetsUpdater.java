/*
 * Pushes the activity's cutout and status-bar insets into the page shown in the controller's
 * WebView by calling its setSafeAreaInsets script function.
 */
package ir.dorravo.notification.lifecycle;

import android.webkit.WebView;

import ir.dorravo.notification.utils.ViewUtilsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SafeAreaInsetsUpdater extends Lambda implements Function0 {

    public final Alignment controller;

    public SafeAreaInsetsUpdater(Alignment controller) {
        super(0);
        this.controller = controller;
    }

    @Override
    public Object invoke() {
        int[] insets = ViewUtilsKt.getCutoutAndStatusBarInsets(controller.activity);
        // Array slots map in order 0 top, 1 bottom, 2 right, 3 left; for {24, 0, 0, 0} the page
        // gets an object literal with top 24 and the rest 0.
        String insetsJson = String.format("{\n   top: %d,\n   bottom: %d,\n   right: %d,\n   left: %d,\n}",
                insets[0], insets[1], insets[2], insets[3]);
        String script = String.format("setSafeAreaInsets(%s)", insetsJson);
        WebView webView = controller.webView;
        // Throws if the controller has no WebView yet, so this must run only after the WebView is
        // set.
        Intrinsics.checkNotNull(webView);
        webView.evaluateJavascript(script, null);
        return Unit.INSTANCE;
    }
}
