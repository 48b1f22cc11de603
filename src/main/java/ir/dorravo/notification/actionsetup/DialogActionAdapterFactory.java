/*
 * Kotlin one-argument function that builds a DialogActionJsonAdapter from a given Moshi;
 * NotificationMoshiModule registers its INSTANCE under label G.
 */
package ir.dorravo.notification.actionsetup;

import com.squareup.moshi.Moshi;

import ir.dorravo.notification.actions.DialogActionJsonAdapter;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DialogActionAdapterFactory extends Lambda implements Function1 {
    public static final DialogActionAdapterFactory INSTANCE = new DialogActionAdapterFactory();

    public DialogActionAdapterFactory() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        Moshi it = (Moshi) obj;
        // A null Moshi fails this check before any adapter is built.
        Intrinsics.checkNotNullExpressionValue(it, "it");
        return new DialogActionJsonAdapter(it);
    }
}
