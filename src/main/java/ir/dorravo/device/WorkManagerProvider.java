package ir.dorravo.device;

import android.content.Context;

import androidx.work.d0_2;
import androidx.work.impl.p0_2;

import vi.s_2;

public final class WorkManagerProvider {
    public static final WorkManagerProvider instance = new WorkManagerProvider();

    // initializes WorkManager with a default configuration if it isn't yet
    public static final synchronized d0_2 getWorkManager(Context context) {
        s_2.f(context, "context");
        // Initializes only if no instance exists yet, so an app's own configuration is kept.
        if (p0_2.getInstance() == null) {
            d0_2.n(context, new androidx.work.c_2.a_2().a());
        }
        d0_2 k = d0_2.k(context);
        s_2.e(k, "getInstance(context)");
        return k;
    }
}
