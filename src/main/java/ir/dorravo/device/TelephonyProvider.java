package ir.dorravo.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import kotlin.jvm.functions.Function0;

import vi.s_2;
import vi.u_2;

public final class TelephonyProvider {
    public final Context context;
    public final ji.i_2 telephonyManager$delegate;

    public TelephonyProvider(Context context2) {
        s_2.f(context2, "context");
        this.context = context2;
        // The manager is fetched lazily from the application context on first use.
        this.telephonyManager$delegate = ji.j_2.b(new TelephonyManagerLookup());
    }

    private final class TelephonyManagerLookup extends u_2 implements Function0 {
        TelephonyManagerLookup() {
            super(0);
        }

        @Override
        public Object invoke() {
            Object systemService = TelephonyProvider.this.context.getApplicationContext().getSystemService("phone");
            // Yields null when the phone service is missing, for example on devices without
            // telephony.
            return systemService instanceof TelephonyManager ? (TelephonyManager) systemService : null;
        }
    }
}
