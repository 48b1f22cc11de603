/*
 * Shows stories as rows with a one-letter label over a color chosen from the user's nickname, and
 * the nickname, or the username when the nickname is empty, as the subtitle. A tap hands the
 * adapter's whole list and the tapped position to the click callback.
 */
package app.chat.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.ImageItemBinding;

import ir.velvania.mresalat.ui.api.postgetmodel.GramHomeResponseStoriesModel;
import ir.velvania.mresalat.ui.utils.NameColorPalette;

import java.util.List;

import kotlin.jvm.functions.Function2;

import kotlin.text.StringsKt;

public final class StoryAdapter extends RecyclerView.Adapter {

    private List items;
    private Function2 onStoryClicked;


    public StoryAdapter(List items, Function2 onStoryClicked) {
        super();
        this.items = items;
        this.onStoryClicked = onStoryClicked;

    }

    public void bindStory(StoryViewHolder holder,int position) {
        GramHomeResponseStoriesModel itemsViewModel = (GramHomeResponseStoriesModel)items.get(position);
        ImageItemBinding binding = holder.getBinding();
            // A new palette is created on every bind, and the color is picked from the nickname
            // even when it is empty.
            NameColorPalette palette = new NameColorPalette();
            int color = palette.pickColor(itemsViewModel.getUserInfo().getNickname());
            binding.photo.setBackgroundColor(color);
  // Takes the first character of the shown name, e.g. an empty nickname with username "user42"
  // gives the label "u".
  String label = StringsKt.take(itemsViewModel.getUserInfo().getNickname().length() == 0 ? itemsViewModel.getUserInfo().getUsername() : itemsViewModel.getUserInfo().getNickname(), 1);
        binding.titleText.setText(label);
        label = itemsViewModel.getUserInfo().getNickname();
    if (label.length() == 0) {
            label = itemsViewModel.getUserInfo().getUsername();
        } else {
            label = itemsViewModel.getUserInfo().getNickname();
    }

        binding.subtitleText.setText(label);
        // The lambda captures the position at bind time and reports it on tap.
        binding.container.setOnClickListener(v->
                handleStoryClick(this,position,v));
    }

    private static final void handleStoryClick(StoryAdapter adapter, int position, View view) {
        Function2 onClick = adapter.onStoryClicked;
            // The callback receives the full list and the index, not a single story.
            onClick.invoke(adapter.items, position);
    }

    @Override
        public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageItemBinding binding = ImageItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new StoryViewHolder(binding);
    }

        // This function returns the total
// of number of items in the list
        @Override
        public int getItemCount() {
        return this.items.size();
    }

        @Override
        public long getItemId(int position) {
        return (long)position;
    }

        @Override
        public int getItemViewType(int position) {
        // Every row uses the same view type, so any holder can be reused for any story.
        return 0;
    }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindStory((StoryViewHolder)holder, position);
        }

        public final class StoryViewHolder extends RecyclerView.ViewHolder {
        private final ImageItemBinding binding;

            public StoryViewHolder(ImageItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public final ImageItemBinding getBinding() {
            return this.binding;
        }

     }
   }
