package ir.dorravo.notification.actionsetup;

import android.content.Context;

import ir.dorravo.internal.MetrixMoshi;

import kotlin.jvm.internal.Intrinsics;

/**
 * Moshi and context handed to actions; both are required non-null.
 */
public final class ActionDependencies {
    public final MetrixMoshi moshi;
    public final Context context;

    public ActionDependencies(MetrixMoshi moshi, Context context) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        Intrinsics.checkNotNullParameter(context, "context");
        this.moshi = moshi;
        this.context = context;
    }

    /** The context of an action run for a message that is not a notification (an in-app message). */
    public final ActionContext create(String messageId) {
        return new ActionContext(null, messageId, context, moshi);
    }
}
