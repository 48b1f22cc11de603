package ir.dorravo.notification.lifecycle;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A queue of pending tasks together with a counter
 */
public final class TaskController {
    /**
     * Both members are thread-safe on their own, but updating the queue and the counter together
     * is not atomic.
     */
    public final ConcurrentLinkedQueue<Runnable> taskQueue = new ConcurrentLinkedQueue<>();
    public final AtomicLong taskCounter = new AtomicLong();
}
