/*
 * Tells a DiffUtil-driven list how chat rows changed. Two rows are the same item when their local
 * ids match, and unchanged when every displayed field matches. Otherwise they get a Bundle of
 * change flags, so a bind can update only the affected parts. The static block builds one shared
 * INSTANCE, and since the class keeps no state, that one instance serves every diff.
 */
package app.chat.adapter;

import android.os.Bundle;

import androidx.recyclerview.widget.DiffUtil;

import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema;

import java.util.Locale;
import java.util.Objects;

import kotlin.text.StringsKt;

final class ChatPageDiffCallback extends DiffUtil.ItemCallback {
    public static final ChatPageDiffCallback INSTANCE;

    private ChatPageDiffCallback() {
    }

    /**
     * Reached through getChangePayload, which DiffUtil calls after areContentsTheSame returned
     * false. When no flag is set, it returns null, and DiffUtil then treats the pair as a change
     * without a payload, which leads to a full rebind.
     */
    public Object buildChangePayload(ChatPageSchema oldItem, ChatPageSchema newItem) {
        String upperCase;
        String upperCase2;
        Bundle bundle = new Bundle();
        if (!Objects.equals(oldItem.getReactionMessage(), newItem.getReactionMessage())) {
            bundle.putBoolean("payload_reaction_changed", true);
        }
        // A changed server message id also counts as a state change, so the state view refreshes
        // when an id arrives even if the state string stays the same.
        if (!Objects.equals(oldItem.getMessageState(), newItem.getMessageState()) || !Objects.equals(oldItem.getMessageId(), newItem.getMessageId())) {
            bundle.putBoolean("payload_state_changed", true);
        }
        String newState = "";
        String newUpperCase = null;
        String messageState = oldItem.getMessageState();
        // Both states are trimmed and upper-cased. A null old state becomes "", and a null new
        // state leaves newState at "", so neither can match SENT or a pending name.
        if (messageState == null || (upperCase = StringsKt.trim(messageState).toString().toUpperCase(Locale.ROOT)) == null) {
            upperCase = "";
        }
        String messageState2 = newItem.getMessageState();
        if (!(messageState2 == null || (upperCase2 = StringsKt.trim(messageState2).toString().toUpperCase(Locale.ROOT)) == null)) {
            newUpperCase = upperCase2;
        }
        if (newUpperCase != null) {
            newState = newUpperCase;
        }
        // the old item had no server id yet or was still pending
        String messageId = oldItem.getMessageId();
        boolean oldPending = messageId == null || StringsKt.isBlank(messageId) || Objects.equals(upperCase, "QUEUED") || Objects.equals(upperCase, "SENDING") || Objects.equals(upperCase, "RETRYING") || Objects.equals(upperCase, "FAILED") || Objects.equals(upperCase, "CANCELED");
        String messageId2 = newItem.getMessageId();
        boolean newHasId = messageId2 != null && !StringsKt.isBlank(messageId2);
        // Example: the old state is "sending" with no id, and the new state is " sent " with id
        // "m1". upperCase is SENDING, so oldPending is true; newHasId is true and newState is
        // SENT, so sent-confirmed is added next to state-changed.
        if (Objects.equals(newState, "SENT")) {
            if (oldPending && newHasId) {
                bundle.putBoolean("payload_sent_confirmed", true);
            }
        }
        return !bundle.keySet().isEmpty() ? bundle : null;
    }

    @Override
    public boolean areContentsTheSame(Object oldObj, Object newObj) {
        ChatPageSchema oldItem = (ChatPageSchema) oldObj;
        ChatPageSchema newItem = (ChatPageSchema) newObj;
        return isContentSame(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(Object oldObj, Object newObj) {
        ChatPageSchema oldItem = (ChatPageSchema) oldObj;
        ChatPageSchema newItem = (ChatPageSchema) newObj;
        return isSameLocalItem(oldItem, newItem);
    }

    @Override
    public Object getChangePayload(Object oldObj, Object newObj) {
        return buildChangePayload((ChatPageSchema) oldObj, (ChatPageSchema) newObj);
    }

    public boolean isContentSame(ChatPageSchema oldItem, ChatPageSchema newItem) {
        // The local id is left out because areItemsTheSame already compares it. A change in a
        // field that buildChangePayload doesn't flag, such as text, gives a null payload and so a
        // full rebind.
        return Objects.equals(oldItem.getMessageId(), newItem.getMessageId()) && Objects.equals(oldItem.getText(), newItem.getText()) && Objects.equals(oldItem.getEncodedText(), newItem.getEncodedText()) && Objects.equals(oldItem.getMessageState(), newItem.getMessageState()) && Objects.equals(oldItem.getEditTimestamp(), newItem.getEditTimestamp()) && Objects.equals(oldItem.getCreatedAt(), newItem.getCreatedAt()) && Objects.equals(oldItem.getDeletedAll(), newItem.getDeletedAll()) && Objects.equals(oldItem.getDeletedUsers(), newItem.getDeletedUsers()) && Objects.equals(oldItem.getReactionMessage(), newItem.getReactionMessage()) && Objects.equals(oldItem.getReplyRefMessageId(), newItem.getReplyRefMessageId()) && Objects.equals(oldItem.getReplyRefMessageText(), newItem.getReplyRefMessageText()) && Objects.equals(oldItem.getReplyRefUserUsername(), newItem.getReplyRefUserUsername()) && Objects.equals(oldItem.getForwarderId(), newItem.getForwarderId()) && Objects.equals(oldItem.getForwarderUsername(), newItem.getForwarderUsername()) && oldItem.getSortTime() == newItem.getSortTime();
    }

    public boolean isSameLocalItem(ChatPageSchema oldItem, ChatPageSchema newItem) {
        return Objects.equals(oldItem.getLocalId(), newItem.getLocalId());
    }

    static {
        ChatPageDiffCallback chatPageDiffCallback = new ChatPageDiffCallback();
        INSTANCE = chatPageDiffCallback;
    }
}
