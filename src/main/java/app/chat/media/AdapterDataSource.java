/*
 * Lets the selection library move between positions and FileModel keys: a position gives the
 * adapter's item, and a key is found again through the adapter's indexOfId using its id.
 */
package app.chat.media;

import androidx.recyclerview.selection.ItemKeyProvider;

import ir.velvania.mresalat.ui.models.FileModel;

import java.util.Objects;

public final class AdapterDataSource extends ItemKeyProvider<FileModel> {
   private final FileAdapter adapter;

   public AdapterDataSource(FileAdapter myadapter) {
      super(1);
      this.adapter = myadapter;
   }

   @Override
   public FileModel getKey(int position) {
      return adapter.getItem(position);
   }

   @Override
   public int getPosition(FileModel key) {
      return indexOfFile(key);
   }

   public int indexOfFile(FileModel key) {
      FileAdapter fileAdapter = adapter;
      Integer id = key.getId();
      // A key whose id is null throws NullPointerException here instead of being looked up.
      Objects.requireNonNull(id);
      return fileAdapter.indexOfId(id);
   }
}
