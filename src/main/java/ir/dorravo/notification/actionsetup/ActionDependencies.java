package ir.dorravo.notification.actionsetup;

import android.content.Context;

import ir.dorravo.internal.MetrixMoshi;

import vi.Intrinsics;

/**
 * Moshi and context handed to actions; both are required non-null.
 */
public final class ActionDependencies {
    public final MetrixMoshi moshi;
    public final Context context;

    public ActionDependencies(MetrixMoshi moshi, Context context) {
        Intrinsics.f(moshi, "moshi");
        Intrinsics.f(context, "context");
        this.moshi = moshi;
        this.context = context;
    }
}
