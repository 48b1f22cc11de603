/*
 * Kotlin one-argument function that builds a FallbackActionJsonAdapter from a given Moshi;
 * NotificationMoshiModule registers it as the action factory's default, not under a label.
 */
package ir.dorravo.notification.actionsetup;

import com.squareup.moshi.Moshi;

import ir.dorravo.notification.actions.FallbackActionJsonAdapter;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FallbackActionAdapterFactory extends Lambda implements Function1 {
    public static final FallbackActionAdapterFactory INSTANCE = new FallbackActionAdapterFactory();

    public FallbackActionAdapterFactory() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        Moshi it = (Moshi) obj;
        // A null Moshi fails this check before any adapter is built.
        Intrinsics.checkNotNullExpressionValue(it, "it");
        return new FallbackActionJsonAdapter(it);
    }
}
