package app.chat.media;

import a5.q_2;

import ir.velvania.mresalat.ui.models.FileModel;

import java.util.Objects;

/**
 * Maps MediaAdapter positions to FileModel keys and back for the q_2 base.
 */
public final class FileGridKeyProvider extends q_2 {
   private final MediaAdapter adapter;

   public FileGridKeyProvider(MediaAdapter myadapter) {
      super(1);
      this.adapter = myadapter;
   }

   @Override
   public FileModel a(int position) {
      return adapter.getItem(position);
   }

   @Override
   public int b(Object key) {
      return indexOfFile((FileModel) key);
   }

   public int indexOfFile(FileModel key) {
      MediaAdapter mediaAdapter = adapter;
      Integer id = key.getId();
      // Keys are matched by id; a null id throws here.
      Objects.requireNonNull(id);
      return mediaAdapter.getPositionById(id);
   }
}
