/*
 * Serializes signals from one upstream to one downstream Subscriber, so concurrent onNext, onError
 * and onComplete calls never reach downstream at the same time. The thread that finds emitting
 * false delivers directly. Other threads store their signal as a NotificationLite entry and
 * return, and the emitting thread drains those entries after each onNext. request and cancel go
 * straight to upstream.
 */
package rx.subscriber;

import io.reactivex.FlowableSubscriber;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import io.reactivex.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.internal.util.NotificationLite;

public final class QueueingSubscriber implements FlowableSubscriber, Subscription {

    final Subscriber downstream;
    /**
     * When true, an error that arrives during emission is appended after queued items; when false
     * it is set at the head of the queue, ahead of them.
     */
    final boolean delayError;
    Subscription upstream;
    /**
     * True while some thread is delivering to downstream; read and changed only under the monitor.
     */
    boolean emitting;
    /**
     * Created lazily with segments of four entries; null means nothing is pending.
     */
    AppendOnlyLinkedArrayList queue;
    /**
     * Volatile so the unlocked checks at the top of each signal method see a terminal state set
     * under the lock.
     */
    volatile boolean done;

    public QueueingSubscriber(Subscriber downstream) {
        this(downstream, false);
    }

    public QueueingSubscriber(Subscriber downstream, boolean delayError) {
        this.downstream = downstream;
        this.delayError = delayError;
    }

    @Override
    public void onSubscribe(Subscription s) {
        // validate rejects a second subscription and keeps only the first.
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;

            downstream.onSubscribe(this);
        }
    }

    @Override
    public void onNext(Object t) {
        if (this.done) {
            return;
        }
        // A null item cancels upstream and becomes an error for downstream.
        if (t == null) {
            this.upstream.cancel();
            onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }
        synchronized (this) {
            if (this.done) {
                return;
            }
            if (this.emitting) {
                AppendOnlyLinkedArrayList q = this.queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList(4);
                    this.queue = q;
                }
                q.add(NotificationLite.next(t));
                return;
            }
            this.emitting = true;
        }
        // Called outside the lock, so downstream code never runs while the monitor is held.
        this.downstream.onNext(t);
        drainQueue();
    }

    @Override
    public void onError(Throwable t) {
        boolean reportNow;
        if (this.done) {
            // A terminal signal that arrives after done goes to the global error handler instead
            // of downstream.
            io.reactivex.plugins.RxJavaPlugins.onError(t);
            return;
        }
        synchronized (this) {
            if (this.done) {
                reportNow = true;
            } else {
                reportNow = false;
                if (this.emitting) {
                    // done is set now so later signals are ignored; the thread already emitting
                    // delivers the error when it drains the queue.
                    this.done = true;
                    AppendOnlyLinkedArrayList q = this.queue;
                    if (q == null) {
                        q = new AppendOnlyLinkedArrayList(4);
                        this.queue = q;
                    }
                    Object o = NotificationLite.error(t);
                    if (this.delayError) {
                        q.add(o);
                    } else {
                        q.setFirst(o);
                    }
                    return;
                }
                this.done = true;
                this.emitting = true;
            }
        }
        if (reportNow) {
            io.reactivex.plugins.RxJavaPlugins.onError(t);
        } else {
            this.downstream.onError(t);
        }
    }

    @Override
    public void onComplete() {
        if (this.done) {
            return;
        }
        synchronized (this) {
            if (this.done) {
                return;
            }
            if (this.emitting) {
                AppendOnlyLinkedArrayList q = this.queue;
                if (q == null) {
                    q = new AppendOnlyLinkedArrayList(4);
                    this.queue = q;
                }
                // Completion is only recorded in the queue here; done stays false until the drain
                // replays it.
                q.add(NotificationLite.complete());
                return;
            }
            this.done = true;
            this.emitting = true;
        }
        this.downstream.onComplete();
    }

    @Override
    public void request(long n) {
        this.upstream.request(n);
    }

    @Override
    public void cancel() {
        this.upstream.cancel();
    }

    /**
     * Repeatedly takes the pending queue and replays it. emitting is cleared only when no queue is
     * found, under the lock, so a signal added in the meantime is not left behind.
     */
    void drainQueue() {
        while (true) {
            AppendOnlyLinkedArrayList q;
            synchronized (this) {
                q = this.queue;
                if (q == null) {
                    this.emitting = false;
                    return;
                }
                this.queue = null;
            }
            // accept returns true once it replays a terminal signal, which ends the drain with
            // emitting still true, so nothing more is delivered.
            if (q.accept(this.downstream)) {
                return;
            }
        }
    }
}
