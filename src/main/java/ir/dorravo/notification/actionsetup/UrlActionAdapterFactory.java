/*
 * Kotlin one-argument function that builds a UrlActionJsonAdapter from a given Moshi;
 * NotificationMoshiModule registers its INSTANCE under label U.
 */
package ir.dorravo.notification.actionsetup;

import com.squareup.moshi.Moshi;

import ir.dorravo.notification.actions.UrlActionJsonAdapter;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class UrlActionAdapterFactory extends Lambda implements Function1 {
    public static final UrlActionAdapterFactory INSTANCE = new UrlActionAdapterFactory();

    public UrlActionAdapterFactory() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        Moshi it = (Moshi) obj;
        // A null Moshi fails this check before any adapter is built.
        Intrinsics.checkNotNullExpressionValue(it, "it");
        return new UrlActionJsonAdapter(it);
    }
}
