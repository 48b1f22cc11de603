/*
 * Lets the selection library move between list positions and FileModel keys: a position gives the
 * FileListAdapter's item, and a key is found again through findPositionById using its id.
 */
package app.chat.media;

import androidx.recyclerview.selection.ItemKeyProvider;

import ir.velvania.mresalat.ui.models.FileModel;

import java.util.Objects;

public final class FileListKeyProvider extends ItemKeyProvider<FileModel> {
   private final FileListAdapter adapter;

   public FileListKeyProvider(FileListAdapter myadapter) {
      super(1);
      this.adapter = myadapter;
   }

   @Override
   public FileModel getKey(int position) {
      return this.adapter.getItem(position);
   }

   @Override
   public int getPosition(FileModel key) {
      return this.indexOfFile(key);
   }

   public int indexOfFile(FileModel key) {
      FileListAdapter listAdapter = this.adapter;
      Integer id = key.getId();
      // A key whose id is null throws NullPointerException here instead of being looked up.
      Objects.requireNonNull(id);
      return listAdapter.findPositionById(id);
   }
}
