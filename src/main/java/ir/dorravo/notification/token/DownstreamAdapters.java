/*
 * Keeps a PostOffice and a MetrixMoshi together with two lazily built Moshi adapters, one for
 * DownstreamParcel and one for arbitrary JSON values. Each adapter is created only on first use.
 */
package ir.dorravo.notification.token;

import com.squareup.moshi.JsonAdapter;

import ir.dorravo.internal.MetrixMoshi;
import ir.dorravo.notification.downstream.PostOffice;
import ir.dorravo.notification.messaging.DownstreamParcel;

import kotlin.Lazy;
import kotlin.LazyKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public final class DownstreamAdapters {
    
    public final PostOffice postOffice;
    public final MetrixMoshi moshi;
    
    public final Lazy parcelAdapter;
    public final Lazy objectAdapter;
    
    public DownstreamAdapters(PostOffice postOffice, MetrixMoshi moshi) {
        Intrinsics.checkParameterIsNotNull(postOffice, "postOffice");
        Intrinsics.checkParameterIsNotNull(moshi, "moshi");
        this.postOffice = postOffice;
        this.moshi = moshi;
        // Kotlin's lazy defaults to synchronized initialization, so concurrent first reads still
        // build each adapter only once.
        parcelAdapter = LazyKt.lazy(new Function0() {
            @Override
            public final Object invoke() {
                return moshi.adapter(DownstreamParcel.class);
            }
        });
        
        objectAdapter = LazyKt.lazy(new Function0() {
            @Override
            public final Object invoke() {
                return moshi.adapter(Object.class);
            }
        });
    }

    /**
     * The first call runs moshi.adapter(Object.class) through the lazy. Later calls return the
     * same adapter, cast to JsonAdapter.
     */
    public final JsonAdapter<Object> getObjectAdapter() {
        return (JsonAdapter) objectAdapter.getValue();
    }
}
