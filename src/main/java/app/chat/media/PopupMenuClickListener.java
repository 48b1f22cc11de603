/*
 * Bundles a text, a chat record, a popup window and ten callbacks for one popup menu entry. On
 * click it passes all of them, with the clicked view, in a single call to a static handler in the
 * message list's view holder. The listener decides nothing itself; which callback runs is up to
 * that handler. All fields are public and final and are set once in the constructor.
 */
package app.chat.media;

import android.view.View;
import android.widget.PopupWindow;

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema;

import kotlin.jvm.functions.Function1;

public final class PopupMenuClickListener implements View.OnClickListener {
    public final String text;
    public final Function1 onCopy;
    public final ChatPageSchema chat;
    public final Function1 onReply;
    public final Function1 onForward;
    public final Function1 onPin;
    public final Function1 onMute;
    public final Function1 onDelete;
    public final Function1 onArchive;
    public final Function1 onBlock;
    public final Function1 onReport;
    public final Function1 onMark;
    public final PopupWindow window;

    /**
     * Arguments are stored as given, with no null checks, so a null callback reaches the handler
     * unchanged.
     */
    public PopupMenuClickListener(String text, Function1 onCopy, ChatPageSchema chat, Function1 onReply, Function1 onForward, Function1 onPin, Function1 onMute, Function1 onDelete, Function1 onArchive, Function1 onBlock, Function1 onReport, Function1 onMark, PopupWindow window) {
        this.text = text;
        this.onCopy = onCopy;
        this.chat = chat;
        this.onReply = onReply;
        this.onForward = onForward;
        this.onPin = onPin;
        this.onMute = onMute;
        this.onDelete = onDelete;
        this.onArchive = onArchive;
        this.onBlock = onBlock;
        this.onReport = onReport;
        this.onMark = onMark;
        this.window = window;
    }

    // Forwards the click together with all captured callbacks to the message holder
    @Override
    public final void onClick(View view) {
        // The argument order must match the handler's parameters exactly. The callbacks share one
        // type, so swapping two of them still compiles but routes actions to the wrong callback.
        app.chat.adapter.MessageListAdapter.MessageViewHolder.onPopupOptionClicked(this.text, this.onCopy, this.chat, this.onReply, this.onForward, this.onPin, this.onMute, this.onDelete, this.onArchive, this.onBlock, this.onReport, this.onMark, this.window, view);
    }

}
