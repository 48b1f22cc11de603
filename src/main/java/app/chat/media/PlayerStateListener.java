/*
 * Shows a media page's progress bar while its player buffers and hides it when the player is
 * ready.
 */
package app.chat.media;

import androidx.media3.common.Player;

public final class PlayerStateListener implements Player.Listener {
   final MediaPagerAdapter2.MediaViewHolder holder;

   PlayerStateListener(MediaPagerAdapter2.MediaViewHolder holder) {
      this.holder = holder;
   }

   // shows the progress bar while buffering and hides it once ready
   @Override
   public void onPlaybackStateChanged(int playbackState) {
      // 2 and 3 are Player.STATE_BUFFERING and STATE_READY; idle and ended leave the bar
      // unchanged.
      if (playbackState != 2) {
         if (playbackState == 3) {
            this.holder.getProgressBar().setVisibility(8);
         }
      } else {
         this.holder.getProgressBar().setVisibility(0);
      }

   }
}
