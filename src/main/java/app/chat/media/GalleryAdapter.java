/*
 * Shows gallery files as cells from the item_gallery_file layout: a thumbnail for images, or a
 * preview frame plus a video icon for videos. A tap on a cell passes its FileModel to
 * onItemClicked. Selection is read from an optional SelectionTracker keyed by FileModel. The order
 * number of a selected cell comes from selectionNumbers, which setSelectionNumber fills by
 * position before redrawing that cell. FileViewHolder.getItemDetails gives the tracker each cell's
 * key and position.
 */
package app.chat.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.selection.ItemDetailsLookup;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;
import ir.velvania.mresalat.ui.models.FileModel;

import app.chat3.MessageType;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class GalleryAdapter extends RecyclerView.Adapter {

   /**
    * Replaceable through setMList, which sends no change notice, so callers must notify after
    * swapping it.
    */
   private List mList;
   /**
    * Stored and returned by getWidth only; binding does not use it.
    */
   private final int width;
   private Context context;
   private Function1<FileModel, kotlin.Unit> onItemClicked;
   /**
    * Null until setTracker is called; while null no cell is drawn as selected.
    */
   private SelectionTracker<FileModel> tracker;
   /** The 1-based place in the selection of each selected position, as the gallery tab numbers them. */
   private final java.util.Map<Integer, Integer> selectionNumbers = new java.util.HashMap<>();

   public GalleryAdapter(List mList, int width, Function1<FileModel, kotlin.Unit> onItemClicked) {
      super();
      Intrinsics.checkNotNullParameter(mList, "mList");
      Intrinsics.checkNotNullParameter(onItemClicked, "onItemClicked");
      this.mList = mList;
      this.width = width;
      this.onItemClicked = onItemClicked;
      this.setHasStableIds(true);
   }

   /**
    * Binds the file at position: hides the camera icon, wires the tap, draws the selection state,
    * then loads either a video frame or an image.
    */
   public void bindItem(final GalleryAdapter.FileViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      final FileModel ItemsViewModel = (FileModel)this.mList.get(position);
      holder.getCamera_icon().setVisibility(8);
      holder.getFileImage().setVisibility(0);
      holder.getMainlinear().setClickable(true);
      // The listener captures this bind's FileModel and replaces any earlier one on the reused
      // cell.
      holder.getMainlinear().setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         public final void onClick(View it) {
            GalleryAdapter.this.onItemClicked.invoke(ItemsViewModel);
         }
      }));
      holder.getSelecting_circle().setClickable(true);
      // A cell counts as selected only when a tracker is set and reports this FileModel as
      // selected; the result goes to the holder and to the circle's activated flag.
      boolean selected = this.tracker != null && this.tracker.isSelected(ItemsViewModel);
      holder.setIsselected(selected);
      holder.getSelecting_circle().setActivated(selected);
      // The number is looked up by position, not by file. For example, after setSelectionNumber(4,
      // 2) a selected cell at position 4 gets the content description "2"; an unselected cell, or
      // a selected one with no stored number, gets none.
      Integer number = selected ? this.selectionNumbers.get(position) : null;
      holder.getSelecting_circle().setContentDescription(number == null ? null : String.valueOf(number));
      String path = ItemsViewModel.getPath();
      String messageType = ItemsViewModel.getType();
      // A null or non-video type takes the image branch.
      if (messageType != null && messageType.equals(MessageType.VIDEO.toString())) {
         String videopath = ItemsViewModel.getPath();
         holder.getVideoIcon().setVisibility(0);
         // show a frame from the video as its preview
         RequestOptions options = (new RequestOptions()).frame(1000L);
         Intrinsics.checkNotNullExpressionValue(options, "frame(...)");
         RequestOptions frameOptions = options;
         Context context = this.context;
         // The video frame uses the context saved in onCreateViewHolder and is skipped while that
         // is null, whereas the image branch uses the cell's own context.
         if (context != null) {
            ((RequestBuilder)Glide.with(context).asBitmap().load(ItemsViewModel.getPath()).sizeMultiplier(0.5F).override(90, 90)).apply(frameOptions).into(holder.getFileImage());
         }
      } else {
         ((RequestBuilder)Glide.with(holder.itemView.getContext()).load(ItemsViewModel.getPath()).sizeMultiplier(0.5F).override(180, 180)).into(holder.getFileImage());
         // With override and sizeMultiplier, Glide decodes images at 180 × 0.5 = 90 px square and
         // video frames at 90 × 0.5 = 45 px. The video icon is hidden here because a cell's item
         // can change between binds.
         holder.getVideoIcon().setVisibility(8);
      }
   }

   @Override
   public GalleryAdapter.FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes2.item_gallery_file, parent, false);
      Context parentContext = parent.getContext();
      // Keeps the context of the latest parent; video frames in bindItem depend on it.
      this.context = parentContext;
      Intrinsics.checkNotNull(view);
      return new GalleryAdapter.FileViewHolder(view);
   }

   public final SelectionTracker<FileModel> getTracker() {
      return this.tracker;
   }

   public final void setTracker(SelectionTracker<FileModel> tracker) {
      this.tracker = tracker;
   }

   /** A tap sends the one file at once, so a selection being built is dropped. */
   public final void onFileClicked() {
      // Does nothing when no tracker has been set.
      if (this.tracker != null) {
         this.tracker.clearSelection();
      }
   }

   /** Shows [number] as the place in the selection of the file at [position]. */
   public final void setSelectionNumber(int position, int number) {
      // Only this position is rebound, so other cells keep the numbers they show until they are
      // bound again.
      this.selectionNumbers.put(position, number);
      this.notifyItemChanged(position);
   }

   /** The camera sheet closed over the gallery: its rows are drawn again. */
   public final void onCameraClosed() {
      this.notifyDataSetChanged();
   }

   public final Context getContext() {
      return this.context;
   }

   @Override
   public int getItemCount() {
      return this.mList.size();
   }

   @Override
   public long getItemId(int position) {
      // Ids are positions, so a stable id follows the slot, not the file.
      return (long)position;
   }

   @Override
   public int getItemViewType(int position) {
      // One view type per position: a holder is only reused for the same position, and
      // onCreateViewHolder ignores the type.
      return position;
   }

   public final List<FileModel> getMList() {
      return this.mList;
   }

   public final int getWidth() {
      return this.width;
   }

   public final void setContext(Context context) {
      this.context = context;
   }

   public final void setMList(List<FileModel> mList) {
      // No redraw is requested; the caller must notify the adapter.
      Intrinsics.checkNotNullParameter(mList, "<set-?>");
      this.mList = mList;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindItem((GalleryAdapter.FileViewHolder)holder, position);
   }

   public final class FileViewHolder extends RecyclerView.ViewHolder {
      private final ImageView fileImage;
      private final LinearLayoutCompat selecting_circle;
      private final FrameLayout frammain;
      private final LinearLayoutCompat mainlinear;
      private final ImageView videoIcon;
      private final AppCompatImageView camera_icon;
      /**
       * Set on every bind from the tracker's state.
       */
      private boolean isselected;

      public FileViewHolder(View ItemView) {
         super(ItemView);
         Intrinsics.checkNotNullParameter(ItemView, "ItemView");
         View view = this.itemView.findViewById(ResourceIds.file_image);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.fileImage = (ImageView)view;
         view = this.itemView.findViewById(ResourceIds.selecting_circle);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.selecting_circle = (LinearLayoutCompat)view;
         view = this.itemView.findViewById(ResourceIds.frammain);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.frammain = (FrameLayout)view;
         view = this.itemView.findViewById(ResourceIds.mainlinear);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.mainlinear = (LinearLayoutCompat)view;
         view = this.itemView.findViewById(ResourceIds.video_icon);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.videoIcon = (ImageView)view;
         view = this.itemView.findViewById(ResourceIds.camera_icon);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.camera_icon = (AppCompatImageView)view;
      }

      public final AppCompatImageView getCamera_icon() {
         return this.camera_icon;
      }

      public final ImageView getFileImage() {
         return this.fileImage;
      }

      public final FrameLayout getFrammain() {
         return this.frammain;
      }

      public final boolean getIsselected() {
         return this.isselected;
      }

      public final LinearLayoutCompat getMainlinear() {
         return this.mainlinear;
      }

      public final LinearLayoutCompat getSelecting_circle() {
         return this.selecting_circle;
      }

      public final ImageView getVideoIcon() {
         return this.videoIcon;
      }

      public final void setIsselected(boolean isselected) {
         this.isselected = isselected;
      }

      /** Selection key (the file) and position of this cell for the selection tracker. */
      public final ItemDetailsLookup.ItemDetails<FileModel> getItemDetails() {
         return new ItemDetailsLookup.ItemDetails<FileModel>() {
            public int getPosition() {
               return FileViewHolder.this.getAdapterPosition();
            }

            public FileModel getSelectionKey() {
               // getAdapterPosition is RecyclerView.NO_POSITION (-1) when the cell has no current
               // position, and mList.get throws for it, so the key must only be asked for while
               // the cell is bound.
               return (FileModel) GalleryAdapter.this.mList.get(FileViewHolder.this.getAdapterPosition());
            }
         };
      }
   }
}
