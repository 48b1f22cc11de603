/*
 * Lets the selection library move between positions and story keys. A position gives the adapter's
 * story through getStoryAt, and a story is found again through the adapter's indexOfStory using
 * its story id.
 */
package app.chat.media;

import androidx.recyclerview.selection.ItemKeyProvider;

import ir.velvania.mresalat.ui.api.dataclass.GramUserStoryListResponseModel;

import java.util.Objects;

public final class StoryKeyProvider extends ItemKeyProvider<GramUserStoryListResponseModel> {
   private final StoryListAdapter adapter;

   public StoryKeyProvider(StoryListAdapter myadapter) {
      super(1);
      this.adapter = myadapter;
   }

   @Override
   public GramUserStoryListResponseModel getKey(int position) {
      return this.adapter.getStoryAt(position);
   }

   @Override
   public int getPosition(GramUserStoryListResponseModel key) {
      return this.indexOfStory((GramUserStoryListResponseModel) key);
   }

   public int indexOfStory(GramUserStoryListResponseModel key) {
      StoryListAdapter storyAdapter = this.adapter;
      String storyId = key.getStoryId();
      // A story whose id is null throws NullPointerException here instead of being looked up.
      Objects.requireNonNull(storyId);
      return storyAdapter.indexOfStory(storyId);
   }
}
