/*
 * Acts as the click listener for a message's popup menu. It holds the message text, its
 * ChatPageSchema, the popup window and ten action callbacks. On each click it passes all of them,
 * with the clicked view, to the static MessageListAdapter.MessageViewHolder.handleMenuClick. It
 * keeps no other state and does no work of its own.
 */
package app.chat.media;

import android.view.View;
import android.widget.PopupWindow;

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema;

import kotlin.jvm.functions.Function1;

public final class MessageMenuClickListener implements View.OnClickListener {
   public final String messageText;
   /**
    * The callbacks use the raw Function1 type, so their argument and result types are not checked
    * at compile time.
    */
   public final Function1 onDelete;
   public final ChatPageSchema schema;
   public final Function1 onReply;
   public final Function1 onForward;
   public final Function1 onCopy;
   public final Function1 onPin;
   public final Function1 onStar;
   public final Function1 onReport;
   public final Function1 onEdit;
   public final Function1 onShare;
   public final Function1 onInfo;
   public final PopupWindow popupWindow;

   public MessageMenuClickListener(String messageText, Function1 onDelete, ChatPageSchema schema, Function1 onReply,
         Function1 onForward, Function1 onCopy, Function1 onPin, Function1 onStar, Function1 onReport,
         Function1 onEdit, Function1 onShare, Function1 onInfo, PopupWindow popupWindow) {
      this.messageText = messageText;
      this.onDelete = onDelete;
      this.schema = schema;
      this.onReply = onReply;
      this.onForward = onForward;
      this.onCopy = onCopy;
      this.onPin = onPin;
      this.onStar = onStar;
      this.onReport = onReport;
      this.onEdit = onEdit;
      this.onShare = onShare;
      this.onInfo = onInfo;
      this.popupWindow = popupWindow;
   }

   @Override
   public final void onClick(View it) {
      app.chat.adapter.MessageListAdapter.MessageViewHolder.handleMenuClick(messageText, onDelete, schema, onReply, onForward, onCopy, onPin, onStar, onReport, onEdit, onShare, onInfo, popupWindow, it);
   }
}
