package app.scope;

import app.logging.DispatcherFactory;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

/**
 * Each create() returns a DispatcherScope. Whether closing that scope also closes its dispatcher
 * depends on which factory method built the provider.
 */
public interface ScopeProvider {

    // factory for providers
    ScopeFactory DEFAULT = ScopeFactory.INSTANCE;

    DispatcherScope create();

    public static final class ScopeFactory {

        static final ScopeFactory INSTANCE = new ScopeFactory();

        private ScopeFactory() {

        }

        public static ScopeProvider create2(ScopeFactory scopeFactory, String name, int concurrency, int defaultsMask, Object marker) {
            // Bit 2 of defaultsMask means concurrency was not given, so it becomes 1 and selects a
            // single-thread dispatcher.
            if ((defaultsMask & 2) != 0) {
                concurrency = 1;
            }
            return scopeFactory.forName(name, concurrency);
        }

        private static final DispatcherScope createDispatcherScope(int type, String name) {
            Intrinsics.checkNotNullParameter(name, "$name");
            // A concurrency of 1 gives a single-thread dispatcher named after name. Any other
            // value goes to multiThreadDispatcher, and name is then not used.
            ExecutorCoroutineDispatcher dispatcher = (type == 1)
                    ? DispatcherFactory.singleThreadDispatcher(name)
                    : DispatcherFactory.multiThreadDispatcher(type);
            return new ClosingDispatcherScope(dispatcher);
        }

        private static final DispatcherScope createScopeFromDispatcher(CoroutineDispatcher dispatcher) {
            Intrinsics.checkNotNullParameter(dispatcher, "$dispatcher");
            return new PlainDispatcherScope(dispatcher);
        }

        /**
         * Create a ScopeProvider that creates a new dispatcher + scope on each create().
         * Each created scope will own the created dispatcher and must be closed by the owner.
         */
        public final ScopeProvider forName(final String name, final int concurrency) {
            Intrinsics.checkNotNullParameter(name, "name");

            // The lambda captures name and concurrency, so every create() builds a fresh
            // dispatcher instead of sharing one.
            return () -> {
                return createDispatcherScope(concurrency, name);
            };
        }

        /**
         * Create a ScopeProvider wrapping an existing dispatcher. The returned scope will NOT
         * take ownership of the dispatcher and calling close() is NO-OP (safe).
         */
        public final ScopeProvider forDispatcher(final CoroutineDispatcher dispatcher) {
            Intrinsics.checkNotNullParameter(dispatcher, "dispatcher");

            // Every create() wraps the same dispatcher instance in a new scope.
            return () -> {
                return createScopeFromDispatcher(dispatcher);
            };
        }
    }
}
