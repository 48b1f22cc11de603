/*
 * Service connection that hands the binder delivered by onServiceConnected to whoever takes it
 * from a one-slot blocking queue. Disconnection events are accepted and ignored.
 */
package ir.dorravo.device;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import ir.dorravo.internal.log.Mlog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import kotlin.jvm.internal.Intrinsics;

public final class GmsServiceConnection implements ServiceConnection {
    // queue of connected Binder objects provided by the GMS by onServiceConnected() events
    public final BlockingQueue<IBinder> binderQueue;

    public GmsServiceConnection() {
        // Capacity 1 means a second connection event blocks in put until the first binder has been
        // taken.
        this.binderQueue = new ArrayBlockingQueue<>(1);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Intrinsics.checkNotNullParameter(componentName, "componentName");
        Intrinsics.checkNotNullParameter(iBinder, "iBinder");
        try {
            // put blocks while the slot is full. If the thread is interrupted while waiting, the
            // binder is dropped and only a warning is logged.
            this.binderQueue.put(iBinder);
        } catch (InterruptedException e) {
            Mlog.INSTANCE.warn("Utils", "Exception trying to parse GMS connection", e);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Intrinsics.checkNotNullParameter(componentName, "componentName");
    }

}
