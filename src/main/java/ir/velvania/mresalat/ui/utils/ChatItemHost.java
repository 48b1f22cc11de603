package ir.velvania.mresalat.ui.utils;

import kotlinx.coroutines.flow.StateFlow;

/**
 * The app's network monitor (ConnectivityMonitor): started and stopped with the process, it tells
 * whether the server can be reached now and as a flow.
 */
public interface ChatItemHost {
    void startMonitoring();

    StateFlow<Boolean> getReplyTarget();

    boolean canReply();

    void onReplyCancelled();
}
