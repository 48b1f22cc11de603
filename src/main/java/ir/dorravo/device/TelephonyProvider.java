/*
 * Holds a context and a TelephonyManager resolved lazily from the application context on first
 * access. The result, possibly null, is computed once and reused.
 */
package ir.dorravo.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TelephonyProvider {
    public final Context context;
    public final kotlin.Lazy telephonyManager$delegate;

    public TelephonyProvider(Context context2) {
        Intrinsics.checkNotNullParameter(context2, "context");
        this.context = context2;
        this.telephonyManager$delegate = kotlin.LazyKt.lazy(new TelephonyManagerLookup());
    }

    private final class TelephonyManagerLookup extends Lambda implements Function0 {
        TelephonyManagerLookup() {
            super(0);
        }

        @Override
        public Object invoke() {
            // The instanceof check yields null, not an exception, when the phone service is absent
            // or of another type. Readers of the lazy value must therefore handle null.
            Object systemService = TelephonyProvider.this.context.getApplicationContext().getSystemService("phone");
            return systemService instanceof TelephonyManager ? (TelephonyManager) systemService : null;
        }
    }
}
