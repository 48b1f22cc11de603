package ir.velvania.mresalat.ui.utils;

import reply.ReplyTarget;

/**
 * Host for a chat item that exposes reply target and enabled state.
 */
public interface ChatItemHost {
    void clearState();

    ReplyTarget getReply();

    boolean isEnabled();

    void refresh();
}
