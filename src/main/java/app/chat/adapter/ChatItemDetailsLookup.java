/*
 * Maps a touch on the chat list to the selection details of the row under it, or to null when
 * there is no such row.
 */
package app.chat.adapter;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.selection.ItemDetailsLookup;
import androidx.recyclerview.widget.RecyclerView;

public final class ChatItemDetailsLookup extends ItemDetailsLookup<String> {
    private final RecyclerView recyclerView;

    public ChatItemDetailsLookup(@NonNull RecyclerView recyclerView) {
        super();
        this.recyclerView = recyclerView;
    }

    @Nullable
    @Override
    public ItemDetailsLookup.ItemDetails getItemDetails(@NonNull MotionEvent event) {
        View child = this.recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (child == null) {
            return null;
        } else {
            RecyclerView.ViewHolder holder = this.recyclerView.getChildViewHolder(child);
            // A row whose holder isn't MessageListAdapter.MessageViewHolder gives null, the same
            // as empty space, so only those rows take part in selection.
            return holder instanceof MessageListAdapter.MessageViewHolder ? ((MessageListAdapter.MessageViewHolder) holder).itemDetails(event) : null;
        }
    }
}
