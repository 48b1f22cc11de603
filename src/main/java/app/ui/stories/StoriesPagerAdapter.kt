/*
 * Builds ViewPager pages for stories, each showing either an image loaded with Glide or a video
 * played by its own ExoPlayer. While a page loads, the stopTimer callback halts the story timer.
 * StoryImageListener and StoryPlayerListener then resume it with startTimer or end the story with
 * finishPlay. setPrimaryItem keeps only the visible page's player running, and destroyItem
 * releases the player stored in the page view's tag.
 */
package app.ui.stories

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.annotation.OptIn
import androidx.media3.common.AudioAttributes
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import app.chat3.ApiConfig
import app.chat3.MessageType
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.api.postgetmodel.UserStories
import java.util.Objects
import com.bumptech.glide.load.engine.DiskCacheStrategy

class StoriesPagerAdapter(
    internal val context: Context,
    private val images: MutableList<UserStories>,

    internal val stopTimer: () -> Unit,

    internal val startTimer: () -> Unit,
    internal val finishPlay: () -> Unit,
) : PagerAdapter() {
    var mLayoutInflater: LayoutInflater

    init {
        mLayoutInflater = context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    // This will notify the ViewPager to update the array list
    @SuppressLint("NotifyDataSetChanged")
    fun resetPages() {
        // With no items getCount is 0, and every existing page is dropped because getItemPosition
        // returns POSITION_NONE.
        images.clear()
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    // This will notify the ViewPager to update the array list
    fun updateStories(list: List<UserStories>) {
        images.clear()
        images.addAll(list)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return images.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Pages are matched by identity with the inflated root view, and the cast assumes that
        // root is a LinearLayout.
        return view == `object` as LinearLayout
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes it possible to reload the PagerAdapter
        return POSITION_NONE
    }

    @OptIn(UnstableApi::class)
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view2 = mLayoutInflater.inflate(R.layout.item_story_page, container, false)
        val imageView: ImageView = view2.findViewById(R.id.story_image)
        val progressBar: ProgressBar = view2.findViewById(R.id.story_progress)
        val videoView: PlayerView = view2.findViewById(R.id.story_player)


        // The default is a spinner alone. A position outside the list, or a story type other than
        // image or video, keeps the page in this state.
        progressBar.visibility = View.VISIBLE
        imageView.visibility = View.GONE
        videoView.visibility = View.GONE

        if (images.size > 0 && position < images.size) {
            // The timer stays stopped until the image listener or the player reports that the
            // media is ready.
            stopTimer.invoke()
            if (images[position].storyType == MessageType.IMAGE.toString()) {
                imageView.visibility = View.VISIBLE
                videoView.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
                // The attachment path is appended to the download base URL.
                val imageUrl: String = ApiConfig.DOWNLOAD_URL + images[position].attachment.url
                // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk,
                // so revisiting a story can skip the download.
                Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).listener(StoryImageListener(progressBar, this)).into(imageView)
            } else if (images[position].storyType == MessageType.VIDEO.toString()) {
                stopTimer.invoke()
                imageView.visibility = View.GONE
                videoView.visibility = View.VISIBLE
                // A new player is built for every video page, and destroyItem releases it.
                val exoPlayer = ExoPlayer.Builder(context).build()
                videoView.player = exoPlayer
                val audioAttributes: AudioAttributes =
                    AudioAttributes.Builder().setContentType(0).setUsage(1)
                        .build()
                // Passing true lets the player request and handle audio focus itself.
                exoPlayer.setAudioAttributes(audioAttributes, true)

                val mediaItem = MediaItem.fromUri(ApiConfig.DOWNLOAD_URL + images[position].attachment.url)
                exoPlayer.setMediaItem(mediaItem)

                // setPrimaryItem prepares and starts the playback once this page is the one shown.
                exoPlayer.addListener(StoryPlayerListener(progressBar, this))

                // setPrimaryItem and destroyItem find this page's player through the tag.
                view2.tag = exoPlayer
            }
        }
        Objects.requireNonNull(container).addView(view2)
        return view2
    }


    /**
     * Only the page on screen plays: a neighbouring page that the pager builds ahead stays
     * stopped, so it neither sounds nor moves the timer of the story shown.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        for (i in 0 until container.childCount) {
            // Pages with no player in their tag, such as image pages, are skipped.
            val player = container.getChildAt(i).tag as? ExoPlayer ?: continue
            // A player in STATE_IDLE has either never been prepared or was stopped, so the primary
            // page starts or restarts it. A player that is buffering, ready or ended is left
            // alone.
            if (container.getChildAt(i) !== obj) player.stop()
            else if (player.playbackState == Player.STATE_IDLE) player.apply { prepare(); playWhenReady = true }
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Remove the view from the ViewPager
        val view = obj as View
        val player = view.tag as? ExoPlayer
        // After release the player cannot be used again.
        player?.release() // Release the player
        container.removeView(view)
    }

}
