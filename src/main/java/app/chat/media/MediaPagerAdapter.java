/*
 * Pages through chat media messages: videos play in an ExoPlayer behind a PlayerView, and other
 * media show as zoomable images loaded with Glide. Every video bind builds a fresh player, keeps
 * it in players under its position and releases the player that position held before.
 * currentPlayingPosition picks the one position whose player starts by itself once prepared.
 * playAt, pausePlayerAt and setCurrentPosition act only on players already in the map, and
 * releaseAllPlayers frees them all. Both kinds prefer the local file and fall back to the remote
 * attachment URL when the local one is null, empty or the text "null".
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

import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import ir.velvania.mresalat.DrawableIds;
import ir.velvania.mresalat.LayoutRes;
import ir.velvania.mresalat.ViewIds;
import ir.velvania.mresalat.ui.localdatabase.ChatPageSchema;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.signature.ObjectKey;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.chat3.MessageType;

import kotlin.jvm.internal.Intrinsics;

public final class MediaPagerAdapter extends RecyclerView.Adapter {
    private final List mediaList;
    /**
     * Maps adapter position (Integer) to the ExoPlayer last bound there. Players are released in
     * releaseAllPlayers, or when a newer player is bound at the same position.
     */
    private final Map players;
    public MediaPagerAdapter(List mediaList) {

        Intrinsics.checkNotNullParameter(mediaList, "mediaList");
        this.mediaList = mediaList;
        this.players = new LinkedHashMap();
        // -1 matches no position, so no video starts by itself until a position is set.
        this.currentPlayingPosition = -1;
    }

    /**
     * Caches the seven views of one media page; each lookup throws if the inflated layout lacks
     * that id.
     */
    public static final class MediaViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout mainRelative;
        private final PlayerView playerView;
        private final PhotoView imageView;
        private final VideoView videoView;
        private final ImageView playButton;
        private final ImageView thumbnail;
        private final ProgressBar progressBar;
        public MediaViewHolder(View itemView) {

            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(ViewIds.imageView);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
            this.imageView = (PhotoView) findViewById;
            View findViewById2 = itemView.findViewById(ViewIds.videoView);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
            this.videoView = (VideoView) findViewById2;
            View findViewById3 = itemView.findViewById(ViewIds.playButton);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
            this.playButton = (ImageView) findViewById3;
            View findViewById4 = itemView.findViewById(ViewIds.thumbnail);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
            this.thumbnail = (ImageView) findViewById4;
            View findViewById5 = itemView.findViewById(ViewIds.mainRelative);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
            this.mainRelative = (RelativeLayout) findViewById5;
            View findViewById6 = itemView.findViewById(ViewIds.playerView);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
            this.playerView = (PlayerView) findViewById6;
            View findViewById7 = itemView.findViewById(ViewIds.progressBar);
            Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(...)");
            this.progressBar = (ProgressBar) findViewById7;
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

    private int currentPlayingPosition;

    @Override
    public int getItemCount() {
        return this.mediaList.size();
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int i) {

        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.mediaPagerItem, parent, false);
        Intrinsics.checkNotNull(inflate);
        return new MediaViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((MediaViewHolder) holder, i);
    }

    public void bindItem(MediaViewHolder holder, int i) {

        Intrinsics.checkNotNullParameter(holder, "holder");

        ChatPageSchema chatPageSchema = (ChatPageSchema) this.mediaList.get(i);
        // The stored message type is compared with the text form of MessageType.VIDEO; any other
        // value takes the image branch.
        if (Intrinsics.areEqual(chatPageSchema.getMessageType(), MessageType.VIDEO.toString())) {
            holder.getImageView().setVisibility(8);
            holder.getVideoView().setVisibility(8);
            holder.getThumbnail().setVisibility(8);
            holder.getPlayButton().setVisibility(8);
            holder.getMainRelative().setVisibility(0);
            // Create player with custom buffer durations
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(3000, 5000, 2000, 2500)
                    .build();
            ExoPlayer player = new ExoPlayer.Builder(holder.itemView.getContext())
                    .setLoadControl(loadControl)
                    .build();
            Intrinsics.checkNotNullExpressionValue(player, "build(...)");
            holder.getPlayerView().setPlayer(player);
            String localUrl = chatPageSchema.getLocalUrl();
            Uri mediaUri;
            // A missing local copy may be stored as the text "null"
            if (localUrl == null || localUrl.length() == 0 || Intrinsics.areEqual(localUrl, "null")) {
                localUrl = null;
            }
            if (localUrl == null) {
                mediaUri = Uri.parse(chatPageSchema.getAttachmentUrl());
            } else {
                mediaUri = Uri.parse(localUrl);
            }

            // Prepare media
            MediaItem mediaItem = MediaItem.fromUri(mediaUri);
            Intrinsics.checkNotNullExpressionValue(mediaItem, "fromUri(...)");
            player.setMediaItem(mediaItem);
            // The listener shows the progress bar while this player buffers and hides it when it
            // is ready.
            player.addListener(new PlaybackStateListener(holder));
            // prepare begins loading right away, even for positions that will not play yet.
            player.prepare();

            // Only the current position plays
            if (i == this.currentPlayingPosition) {
                player.setPlayWhenReady(true);
            } else {
                player.setPlayWhenReady(false);
            }
            // Keyed by the boxed position. Binding position 2 twice keeps only the second player
            // and releases the first.
            ExoPlayer previousPlayer = (ExoPlayer) this.players.put(i, player);
            if (previousPlayer != null && previousPlayer != player) {
                previousPlayer.release();
            }


        } else {
            holder.getImageView().setVisibility(0);
            holder.getVideoView().setVisibility(8);
            holder.getThumbnail().setVisibility(8);
            holder.getPlayButton().setVisibility(8);
            holder.getMainRelative().setVisibility(8);
            String localUrl2 = chatPageSchema.getLocalUrl();
            // The same "null"-text rule as the video branch applies to the full image and to its
            // thumbnail.
            if (localUrl2 == null || localUrl2.length() == 0 || Intrinsics.areEqual(localUrl2, "null")) {
                localUrl2 = null;
            }
            if (localUrl2 == null) {
                localUrl2 = chatPageSchema.getAttachmentUrl();
            }
            String localUrlThumbNail = chatPageSchema.getLocalUrlThumbNail();
            String str = localUrlThumbNail;
            if (localUrlThumbNail == null || localUrlThumbNail.length() == 0 || Intrinsics.areEqual(str, "null")) {
                str = null;
            }
            if (str == null) {
                str = chatPageSchema.getAttachmentThumbnailUrl();
            }
            // The thumbnail request fills in until the full image arrives. The signature adds the
            // message id to the cache key, both requests cache on disk, and one placeholder covers
            // loading and failure.
            Glide.with(holder.itemView.getContext()).load(localUrl2).thumbnail(Glide.with(holder.itemView.getContext()).load(str).diskCacheStrategy(DiskCacheStrategy.ALL)).signature(new ObjectKey(chatPageSchema.getMessageId() + "mainImage")).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(DrawableIds.imagePlaceholder).error(DrawableIds.imagePlaceholder).into(holder.getImageView());
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        detachHolder((MediaViewHolder) holder);
    }

    public void detachHolder(MediaViewHolder holder) {

        Intrinsics.checkNotNullParameter(holder, "holder");
        super.onViewDetachedFromWindow(holder);
        // A holder with no binding position gives -1, which matches no player, so nothing is
        // paused.
        pausePlayerAt(holder.getBindingAdapterPosition());
    }



    static final class PlaybackStateListener implements Player.Listener {
        final MediaViewHolder holder;
        PlaybackStateListener(MediaViewHolder holder) {
            this.holder = holder;
        }
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // Only state 2 (buffering) and state 3 (ready) change the bar; idle and ended leave it
            // as it was.
            switch (playbackState) {
                case 2: // buffering
                    this.holder.getProgressBar().setVisibility(View.VISIBLE);
                    break;
                case 3: // ready
                    this.holder.getProgressBar().setVisibility(View.GONE);
                    break;
            }
        }
    }
    /**
     * stop returns the player to idle, which is why playAt has to prepare it again. A position
     * with no player is ignored.
     */
    public final void pausePlayerAt(int pos) {
        ExoPlayer exoPlayer = (ExoPlayer) this.players.get(Integer.valueOf(pos));
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();
        }
    }

    public final void playAt(int pos) {
        ExoPlayer exoPlayer =(ExoPlayer) this.players.get(Integer.valueOf(pos));
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
            // prepare is needed here because a player paused by pausePlayerAt was stopped.
            exoPlayer.prepare();
        }
    }
    public final void releaseAllPlayers() {
        // Each entry is removed through the iterator as its player is released, which avoids
        // ConcurrentModificationException and leaves the map empty.
        Iterator it = this.players.entrySet().iterator();
        while (it.hasNext()) {
            ExoPlayer exoPlayer = (ExoPlayer) ((Map.Entry) it.next()).getValue();
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();
            exoPlayer.release();
            it.remove();
        }
    }
    public final int getCurrentPlayingPosition() {
        return this.currentPlayingPosition;
    }

    /**
     * Only records the position; it takes effect when a video is next bound there.
     */
    public final void setCurrentPlayingPosition(int i) {
        this.currentPlayingPosition = i;
    }

    /**
     * Records the position and starts its player if one exists; pausing the former position is
     * left to pausePlayerAt.
     */
    public final void setCurrentPosition(int position) {
        this.currentPlayingPosition = position;
        playAt(position);
    }
}
