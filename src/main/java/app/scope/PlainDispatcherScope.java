package app.scope;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * Simple scope that does not own the dispatcher (wrapper for an injected dispatcher).
 */
final class PlainDispatcherScope implements DispatcherScope {
    /**
     * Every scope from forDispatcher refers to this same instance. Whoever created the dispatcher
     * is the one who closes it.
     */
    private final CoroutineDispatcher dispatcher;

    public PlainDispatcherScope(CoroutineDispatcher dispatcher) {
        Intrinsics.checkNotNullParameter(dispatcher, "dispatcher");
        this.dispatcher = dispatcher;
    }

    @Override
    public CoroutineDispatcher getDispatcher() {
        return this.dispatcher;
    }

    @Override
    public void close() {
        // No-op: we must not close a foreign dispatcher.
    }
}
