/*
 * Returns the process-wide WorkManager, first initializing it with a default configuration when
 * nothing has initialized it yet.
 */
package ir.dorravo.device;

import android.content.Context;

import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import kotlin.jvm.internal.Intrinsics;

public final class WorkManagerProvider {
    public static final WorkManagerProvider instance = new WorkManagerProvider();

    // initializes WorkManager with a default configuration if it isn't yet
    public static final synchronized WorkManager getWorkManager(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Class-level synchronization makes the check and initialize one step for callers of this
        // method. Two concurrent first calls therefore cannot both call initialize, which throws
        // if run twice.
        if (WorkManagerImpl.getInstance() == null) {
            WorkManager.initialize(context, new androidx.work.Configuration.Builder().build());
        }
        WorkManager k = WorkManager.getInstance(context);
        Intrinsics.checkNotNullExpressionValue(k, "getInstance(context)");
        return k;
    }
}
