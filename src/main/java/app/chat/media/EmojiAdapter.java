/*
 * Shows a list of emoji strings in a RecyclerView, with one inflated item view per entry and its
 * text set from the list. Each bound row gets a click listener that hands that row's string to the
 * callback given at construction, so the caller decides what a tap does.
 */
package app.chat.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.EmojiViewHolder> {
    private final List emojiList;
    private final Function1 onEmojiClick;

    public EmojiAdapter(List emojiList, Function1 onEmojiClick) {
        super();
        this.emojiList = emojiList;
        this.onEmojiClick = onEmojiClick;
    }

    @Override
    public int getItemCount() {
        return emojiList.size();
    }

    @Override
    public EmojiViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes2.item_emoji, viewGroup, false);
        return new EmojiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EmojiViewHolder recyclerViewHolder, int n) {
        this.bindItem(recyclerViewHolder, n);
    }

    public void bindItem(EmojiViewHolder holder, int position) {
        // Entries are cast to String, so the list must hold only strings; any other element throws
        // ClassCastException at bind time.
        String emojiItem = (String)emojiList.get(position);
        holder.getEmojiTextView().setText((CharSequence)emojiItem);
        // The listener is replaced on each bind, so a recycled view reports the string it was last
        // bound to.
        holder.itemView.setOnClickListener(view -> onEmojiClicked(emojiItem, this, view));
    }

    private static final void onEmojiClicked(String emoji, EmojiAdapter adapter, View view) {
        adapter.onEmojiClick.invoke(emoji);
    }


    public static final class EmojiViewHolder extends RecyclerView.ViewHolder {
        private final TextView emojiTextView;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            // The inflated layout must contain a TextView with this id, or the cast fails when the
            // holder is created.
            View view = itemView.findViewById(ResourceIds.emoji_text);
            emojiTextView = (TextView)view;
        }

        public final TextView getEmojiTextView() {
            return emojiTextView;
        }
    }
}
