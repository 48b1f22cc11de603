/*
 * Kotlin one-argument function that builds a DownloadAndWebViewActionJsonAdapter from a given
 * Moshi; NotificationMoshiModule registers its INSTANCE under label O.
 */
package ir.dorravo.notification.actionsetup;

import com.squareup.moshi.Moshi;

import ir.dorravo.notification.actions.DownloadAndWebViewActionJsonAdapter;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DownloadAndWebViewActionAdapterFactory extends Lambda implements Function1 {
    public static final DownloadAndWebViewActionAdapterFactory INSTANCE = new DownloadAndWebViewActionAdapterFactory();

    public DownloadAndWebViewActionAdapterFactory() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        Moshi it = (Moshi) obj;
        // A null Moshi fails this check before any adapter is built.
        Intrinsics.checkNotNullExpressionValue(it, "it");
        return new DownloadAndWebViewActionJsonAdapter(it);
    }
}
