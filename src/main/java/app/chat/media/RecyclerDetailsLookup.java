package app.chat.media;

import selection.TouchDetailsLookup;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerDetailsLookup extends TouchDetailsLookup {
    private final RecyclerView recyclerView;

    public RecyclerDetailsLookup(RecyclerView recyclerView) {
        super();
        this.recyclerView = recyclerView;
    }

    @Override
    public TouchDetailsLookup.Details findDetails(MotionEvent event) {
        View view = this.recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (view == null) {
            return null;
        } else {
            RecyclerView.ViewHolder viewHolder = this.recyclerView.getChildViewHolder(view);
            if (viewHolder instanceof SelectionItemViewHolderBase.ItemHolder) {
                return ((SelectionItemViewHolderBase.ItemHolder)viewHolder).getItemDetails();
            } else {
                return null;
            }
        }
    }
}
