package app.scope;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * ClosingDispatcherScope closes its dispatcher on close(), while PlainDispatcherScope leaves it
 * open.
 */
public interface DispatcherScope {
    CoroutineDispatcher getDispatcher();

    /**
     * Close/cancel resources owned by the scope.
     */
    void close();
}
