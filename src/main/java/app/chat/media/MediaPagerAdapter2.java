/*
 * Fills a pager of AlbumFileData items, showing each image in a zoomable PhotoView and each video
 * in a PlayerView driven by ExoPlayer. For both, a usable local url wins over the attachment url.
 * currentPlayingPosition decides which newly bound player starts by itself. setCurrentPosition
 * records a new position and resumes its player, and detaching a page pauses the player stored for
 * its position. A PlayerStateListener per player shows the holder's progress bar while buffering.
 */
package app.chat.media;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import app.chat3.MessageType;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;
import ir.velvania.mresalat.ui.localdatabase.AlbumFileData;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pager adapter for album files. Each video bind builds its own ExoPlayer and stores it in
 * playerMap by position, while images load through Glide. A player is released when its holder or
 * position is bound to a video again; the rest stay until releaseAllPlayers, so the owner must call
 * it when the pager goes away.
 */
public final class MediaPagerAdapter2 extends RecyclerView.Adapter {
   private final List mediaList;
   /**
    * Maps an Integer position to the ExoPlayer last built for it; insertion order is kept, so
    * releaseAllPlayers walks players in the order they were stored.
    */
   private final Map playerMap;
   /**
    * -1 means no page is chosen; a bound video starts by itself only when its position equals this
    * value.
    */
   private int currentPlayingPosition;

   public MediaPagerAdapter2(List mediaList) {
      super();
      Intrinsics.checkNotNullParameter(mediaList, "mediaList");
      this.mediaList = mediaList;
      this.playerMap = new LinkedHashMap();
      this.currentPlayingPosition = -1;
   }

   public void bindItem(MediaViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      AlbumFileData mediaFile = (AlbumFileData)this.mediaList.get(position);
      // Tags the image view with its position, for example position 3 gives "pager_image_3".
      holder.getImageView().setTag("pager_image_" + position);
      // areEqual tolerates a null type, which falls to the image branch.
      boolean isVideo = Intrinsics.areEqual(mediaFile.getFileTypes(), MessageType.VIDEO.toString());
      // a stored local url of "null" counts as no local copy
      String localPath = null;
      if (isVideo) {
         // A video page hides the image, VideoView, thumbnail and play button and shows
         // mainRelative.
         holder.getImageView().setVisibility(8);
         holder.getVideoView().setVisibility(8);
         holder.getThumbnail().setVisibility(8);
         holder.getPlayButton().setVisibility(8);
         holder.getMainRelative().setVisibility(0);
         // The player this holder showed before, and the one stored for this position, are
         // released before a new one takes their place.
         Player previous = holder.getPlayerView().getPlayer();
         if (previous != null) {
            // values().remove drops the map entry holding the old player, so releaseAllPlayers
            // cannot release it a second time.
            this.playerMap.values().remove(previous);
            previous.release();
         }
         ExoPlayer replaced = (ExoPlayer)this.playerMap.remove(position);
         // The identity check keeps one player from being released twice.
         if (replaced != null && replaced != previous) {
            replaced.release();
         }
         // Buffer limits in milliseconds, in ExoPlayer's order: at least 3000 and at most 5000
         // buffered, 2000 needed to start playback and 2500 to resume after a rebuffer.
         ExoPlayer player = new ExoPlayer.Builder(holder.itemView.getContext())
               .setLoadControl(new DefaultLoadControl.Builder().setBufferDurationsMs(3000, 5000, 2000, 2500).build())
               .build();
         Intrinsics.checkNotNullExpressionValue(player, "build(...)");
         holder.getPlayerView().setPlayer(player);
         String localUrl = mediaFile.getLocalUrl();
         // The local url counts only when it is non-null, non-empty and not the text "null";
         // otherwise localPath stays null.
         if (localUrl != null && localUrl.length() != 0 && !Intrinsics.areEqual(localUrl, "null")) {
            localPath = localUrl;
         }
         Uri uri;
         // With no local path the attachment url is played.
         if (localPath == null || (uri = Uri.parse(localPath)) == null) {
            uri = Uri.parse(mediaFile.getAttachmentUrls());
         }
         MediaItem mediaItem = MediaItem.fromUri(uri);
         Intrinsics.checkNotNullExpressionValue(mediaItem, "fromUri(...)");
         player.setMediaItem(mediaItem);
         // Each player gets its own listener bound to this holder's progress bar.
         player.addListener(new PlayerStateListener(holder));
         // prepare starts loading at once, even for pages that will not play yet, so the progress
         // bar can appear while they buffer.
         player.prepare();
         // Only the page at currentPlayingPosition starts playing; every other bound video waits
         // paused.
         if (position == this.currentPlayingPosition) {
            player.setPlayWhenReady(true);
         } else {
            player.setPlayWhenReady(false);
         }
         // Stored so pausePlayer, resumePlayer and releaseAllPlayers can find it by position.
         this.playerMap.put(position, player);
      } else {
         holder.getImageView().setVisibility(0);
         holder.getVideoView().setVisibility(8);
         holder.getThumbnail().setVisibility(8);
         holder.getPlayButton().setVisibility(8);
         holder.getMainRelative().setVisibility(8);
         String localUrl = mediaFile.getLocalUrl();
         if (localUrl != null && localUrl.length() != 0 && !Intrinsics.areEqual(localUrl, "null")) {
            localPath = localUrl;
         }
         String imageUrl = localPath == null ? mediaFile.getAttachmentUrls() : localPath;
         // Images load with the holder's own context.
         Glide.with(holder.itemView.getContext()).load(imageUrl).into(holder.getImageView());
      }
   }

   @Override
   public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes2.item_media_pager, parent, false);
      Intrinsics.checkNotNull(view);
      return new MediaViewHolder(view);
   }

   /**
    * Pauses the player for the page leaving the window; if the holder has no adapter position
    * (-1), no player is found and nothing happens.
    */
   public void detachHolder(MediaViewHolder holder) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      super.onViewDetachedFromWindow(holder);
      this.pausePlayer(holder.getBindingAdapterPosition());
   }

   public final int getCurrentPlayingPosition() {
      return this.currentPlayingPosition;
   }

   @Override
   public int getItemCount() {
      return this.mediaList.size();
   }

   /**
    * After stop the player must be prepared again before it plays, which resumePlayer does; the
    * player stays in playerMap.
    */
   public final void pausePlayer(int position) {
      ExoPlayer player = (ExoPlayer)this.playerMap.get(position);
      if (player != null) {
         player.setPlayWhenReady(false);
         player.stop();
      }

   }

   /**
    * Stops and releases every stored player and empties the map through the iterator, which avoids
    * a ConcurrentModificationException. Players still set on a PlayerView are released too, so
    * those pages must be bound again to play.
    */
   public final void releaseAllPlayers() {
      Iterator iterator = this.playerMap.entrySet().iterator();

      while(iterator.hasNext()) {
         ExoPlayer player = (ExoPlayer)((java.util.Map.Entry)iterator.next()).getValue();
         player.setPlayWhenReady(false);
         player.stop();
         player.release();
         iterator.remove();
      }

   }

   /**
    * Does nothing for positions without a player, such as image pages.
    */
   public final void resumePlayer(int position) {
      ExoPlayer player = (ExoPlayer)this.playerMap.get(position);
      if (player != null) {
         player.setPlayWhenReady(true);
         player.prepare();
      }

   }

   /**
    * Only records the position; it affects the next bind of that page and starts nothing now.
    */
   public final void setCurrentPlayingPosition(int position) {
      this.currentPlayingPosition = position;
   }

   /**
    * Records the position and resumes its player at once; the player of the previous position is
    * not paused here.
    */
   public final void setCurrentPosition(int position) {
      this.currentPlayingPosition = position;
      this.resumePlayer(position);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindItem((MediaViewHolder)holder, position);
   }

   @Override
   public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
      this.detachHolder((MediaViewHolder)holder);
   }

   public static final class MediaViewHolder extends RecyclerView.ViewHolder {
      private final PhotoView imageView;
      /**
       * bindItem hides this on every bind, for images and videos alike.
       */
      private final VideoView videoView;
      private final ImageView playButton;
      private final ImageView thumbnail;
      private final RelativeLayout mainRelative;
      private final PlayerView playerView;
      private final ProgressBar progressBar;

      public MediaViewHolder(View itemView) {
         super(itemView);
         Intrinsics.checkNotNullParameter(itemView, "itemView");
         View view = itemView.findViewById(ResourceIds.image_view);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.imageView = (PhotoView)view;
         view = itemView.findViewById(ResourceIds.video_view);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.videoView = (VideoView)view;
         view = itemView.findViewById(ResourceIds.play_button);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.playButton = (ImageView)view;
         view = itemView.findViewById(ResourceIds.thumbnail);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.thumbnail = (ImageView)view;
         view = itemView.findViewById(ResourceIds.main_relative);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.mainRelative = (RelativeLayout)view;
         view = itemView.findViewById(ResourceIds.player_view);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.playerView = (PlayerView)view;
         view = itemView.findViewById(ResourceIds.progress_bar);
         Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
         this.progressBar = (ProgressBar)view;
      }

      public final PhotoView getImageView() {
         return this.imageView;
      }

      public final RelativeLayout getMainRelative() {
         return this.mainRelative;
      }

      public final ImageView getPlayButton() {
         return this.playButton;
      }

      public final PlayerView getPlayerView() {
         return this.playerView;
      }

      public final ProgressBar getProgressBar() {
         return this.progressBar;
      }

      public final ImageView getThumbnail() {
         return this.thumbnail;
      }

      public final VideoView getVideoView() {
         return this.videoView;
      }
   }
}
