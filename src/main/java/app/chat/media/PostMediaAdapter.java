/*
 * Shows post media thumbnails in one of two modes, fixed by pageType. "EDIT" draws the
 * attachmentThumbnail entries from the download URL. Any other value draws the local fileData
 * entries as a video frame or an image and reports taps with the tapped FileModel. getItemCount
 * and bindItem must make the same choice, or positions would index the wrong list.
 */
package app.chat.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.chat3.ApiConfig;
import app.chat3.MessageType;

import ir.velvania.mresalat.DrawableRes;
import ir.velvania.mresalat.LayoutRes;
import ir.velvania.mresalat.ResourceIds;
import ir.velvania.mresalat.ui.api.postgetmodel.IdUrl;
import ir.velvania.mresalat.ui.models.FileModel;

import java.util.List;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PostMediaAdapter extends RecyclerView.Adapter<PostMediaAdapter.FileViewHolder> {
   private final List<FileModel> fileData;
   private final List<IdUrl> attachmentThumbnail;
   private final String pageType;
   private final Function1<FileModel, Unit> itemClickListener;

   public PostMediaAdapter(
         List<FileModel> fileData,
         List<IdUrl> attachmentThumbnail,
         String pageType,
         Function1<FileModel, Unit> itemClickListener
   ) {
      super();
      this.fileData = fileData;
      this.attachmentThumbnail = attachmentThumbnail;
      this.pageType = pageType;
      this.itemClickListener = itemClickListener;
   }

   /**
    * Shows the placeholder while loading and caches both the original and the transformed images
    * on disk.
    */
   private void loadImage(FileViewHolder holder, String url) {
      Glide.with(holder.itemView.getContext())
            .load(url)
            .placeholder(DrawableRes.imagePlaceholder)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.getImageView());
   }

   private void loadVideoFrame(FileViewHolder holder, String videoPath) {
      // Glide reads the frame time in microseconds, so 1000 picks the frame at one millisecond.
      RequestOptions options = new RequestOptions().frame(1000L);

      RequestOptions gifOptions = options;
      // A thumbnail at 0.9 of the requested size loads alongside the main request; with the 450 by
      // 450 override, that is about 405 by 405 pixels.
      Glide.with(holder.itemView.getContext())
            .asBitmap()
            .load(videoPath)
            .thumbnail(0.9F)
            .override(450, 450)
            .apply(gifOptions)
            .into(holder.getImageView());
   }

   @Override
   public int getItemCount() {
      return Objects.equals(this.pageType, "EDIT") ? this.attachmentThumbnail.size() : this.fileData.size();
   }

   public void bindItem(FileViewHolder holder, int position) {
      if (Objects.equals(this.pageType, "EDIT")) {
         // Edit mode always hides the video icon and sets no click listener; the server url is
         // appended to DOWNLOAD_URL.
         IdUrl item = this.attachmentThumbnail.get(position);
         holder.getVideoIcon().setVisibility(View.GONE);
         this.loadImage(holder, ApiConfig.INSTANCE.getDOWNLOAD_URL() + item.getUrl());
      } else {
         FileModel item = this.fileData.get(position);
         // A video is detected by comparing the type string with MessageType.VIDEO's text.
         if (Objects.equals(item.getType(), MessageType.VIDEO.toString())) {
            holder.getVideoIcon().setVisibility(View.VISIBLE);
            String videoUrl = item.getPath();
            // A null path skips loading and leaves whatever image the holder last showed, but the
            // tap listener below is still set.
            if (videoUrl != null) {
               this.loadVideoFrame(holder, videoUrl);
            }
         } else {
            holder.getVideoIcon().setVisibility(View.GONE);
            String videoUrl = item.getPath();
            if (videoUrl != null) {
               this.loadImage(holder, videoUrl);
            }
         }

         // Set on every non-edit bind, so a recycled holder reports its current item.
         holder.getImageView().setOnClickListener(view -> itemClickListener.invoke(item));


      }
   }

   @Override
   public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Context context = parent.getContext();
      View view = LayoutInflater.from(context).inflate(LayoutRes.postMediaItem, parent, false);
      Objects.requireNonNull(view);
      return new FileViewHolder(view);
   }

   @Override
   public void onBindViewHolder(FileViewHolder holder, int position) {
      this.bindItem(holder, position);
   }

   public final class FileViewHolder extends RecyclerView.ViewHolder {
      private final ImageView imageView;
      private final LinearLayoutCompat videoIcon;

      public FileViewHolder(View itemView) {
         super(itemView);
         imageView = (ImageView) itemView.findViewById(ResourceIds.postMediaImage);
         videoIcon = (LinearLayoutCompat) itemView.findViewById(ResourceIds.postMediaVideoIcon);
      }

      public final ImageView getImageView() {
         return imageView;
      }

      public final LinearLayoutCompat getVideoIcon() {
         return videoIcon;
      }
   }
}
