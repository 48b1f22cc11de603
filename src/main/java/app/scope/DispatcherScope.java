package app.scope;

import mj.e0_2;

/**
 * ClosingDispatcherScope closes its dispatcher on close(), while PlainDispatcherScope leaves it
 * open.
 */
public interface DispatcherScope {
    e0_2 getDispatcher();

    /**
     * Close/cancel resources owned by the scope.
     */
    void close();
}
