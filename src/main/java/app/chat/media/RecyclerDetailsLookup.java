/*
 * Maps a touch event to the selection details of the row under it, for the RecyclerView selection
 * library. It finds the child at the touch point and asks its holder for details. A point over no
 * child, or over a holder that is not a FileListAdapter.FileViewHolder, yields null, meaning no
 * item was touched.
 */
package app.chat.media;

import androidx.recyclerview.selection.ItemDetailsLookup;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerDetailsLookup extends ItemDetailsLookup {
    private final RecyclerView recyclerView;

    public RecyclerDetailsLookup(RecyclerView recyclerView) {
        super();
        this.recyclerView = recyclerView;
    }

    @Override
    public ItemDetailsLookup.ItemDetails getItemDetails(MotionEvent event) {
        View view = this.recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (view == null) {
            return null;
        } else {
            RecyclerView.ViewHolder viewHolder = this.recyclerView.getChildViewHolder(view);
            if (viewHolder instanceof FileListAdapter.FileViewHolder) {
                return ((FileListAdapter.FileViewHolder)viewHolder).getItemDetails();
            } else {
                return null;
            }
        }
    }
}
