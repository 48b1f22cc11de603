package app.scope;

import kotlin.jvm.internal.Intrinsics;

import mj.i1_2;

/**
 * Owns its dispatcher. close() closes it, so the dispatcher is not usable through this scope
 * afterwards.
 */
final class ClosingDispatcherScope implements DispatcherScope {
    private final i1_2 dispatcher;

    public ClosingDispatcherScope(i1_2 dispatcher) {
        Intrinsics.checkNotNullParameter(dispatcher, "dispatcher");
        this.dispatcher = dispatcher;
    }

    @Override
    public i1_2 getDispatcher() {
        return this.dispatcher;
    }

    @Override
    public void close() {
        getDispatcher().close();
    }
}
