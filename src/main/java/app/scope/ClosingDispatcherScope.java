/*
 * A scope that owns its executor-backed dispatcher. close shuts that dispatcher down, so the
 * dispatcher must not be given new work once the scope is closed.
 */
package app.scope;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

final class ClosingDispatcherScope implements DispatcherScope {
    private final ExecutorCoroutineDispatcher dispatcher;

    public ClosingDispatcherScope(ExecutorCoroutineDispatcher dispatcher) {
        Intrinsics.checkNotNullParameter(dispatcher, "dispatcher");
        this.dispatcher = dispatcher;
    }

    @Override
    public ExecutorCoroutineDispatcher getDispatcher() {
        return this.dispatcher;
    }

    @Override
    public void close() {
        getDispatcher().close();
    }
}
