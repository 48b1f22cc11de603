/*
 * Kotlin one-argument function that builds a DownloadAppActionJsonAdapter from a given Moshi;
 * NotificationMoshiModule registers its INSTANCE under label L.
 */
package ir.dorravo.notification.actionsetup;

import com.squareup.moshi.Moshi;

import ir.dorravo.notification.actions.DownloadAppActionJsonAdapter;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DownloadAppActionAdapterFactory extends Lambda implements Function1 {
    public static final DownloadAppActionAdapterFactory INSTANCE = new DownloadAppActionAdapterFactory();

    public DownloadAppActionAdapterFactory() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        Moshi it = (Moshi) obj;
        // A null Moshi fails this check before any adapter is built.
        Intrinsics.checkNotNullExpressionValue(it, "it");
        return new DownloadAppActionJsonAdapter(it);
    }
}
