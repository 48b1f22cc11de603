/*
 * Pairs a message type number with a function that builds a Moshi adapter for T from a Moshi
 * instance. PostOffice uses the type to filter raw messages and uses the function to decode the
 * ones that match.
 */
package ir.dorravo.notification.downstream;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public abstract class MessageParser<T> {
    public final int type;
    public final Function1<Moshi, JsonAdapter<T>> adapterProvider;

    public MessageParser(int type, Function1<? super Moshi, ? extends JsonAdapter<T>> adapterProvider) {
        Intrinsics.checkParameterIsNotNull(adapterProvider, "adapterProvider");
        this.type = type;
        this.adapterProvider = (Function1<Moshi, JsonAdapter<T>>) (Function1) adapterProvider;
    }
}
