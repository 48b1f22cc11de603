/*
 * Binds one ViewPager2 page for each post attachment. It picks an image or video layout from the
 * type that ExoPlayerManager.getFileType reports for that attachment and position. Images load
 * through Glide from ApiConfig.DOWNLOAD_URL plus the stored path, preferring the matching
 * thumbnail entry and falling back to the full image, while a timed progress indicator runs until
 * a load settles. Videos hand their PlayerView, url and play overlay to onPlayerViewReady and
 * toggle playback through the shared manager on tap. Each holder counts its binds so that Glide
 * callbacks from an earlier bind cannot change a recycled view, and findActivePlayerInfo lets
 * callers reach the PlayerView of a bound video page.
 */
package feed

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.progressindicator.CircularProgressIndicator
import player.ExoPlayerManager
import ir.velvania.mresalat.LayoutRes2
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.ui.api.postgetmodel.IdUrl
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.signature.ObjectKey
import app.chat3.ApiConfig
import com.bumptech.glide.load.engine.DiskCacheStrategy

class PostAttachmentAdapter(
    private val exoPlayerManager: ExoPlayerManager,
    private val postId: String,
    private val attachments: List<IdUrl>,
    private val postType: String?,
    private val onPlayerViewReady: (playerView: PlayerView?, attachmentUrl: String?, overlay: ImageView?) -> Unit,
    private val viewPager2: ViewPager2,
    private val itemClickListener: AttachmentClickListener,
    private val attachmentsThumbNail: List<IdUrl>
) : RecyclerView.Adapter<PostAttachmentAdapter.AttachmentViewHolder>() {
    /**
     * Url of every attachment, in list order, taken once when the adapter is built.
     */
    var currentAttachmentUrls: List<String?> =
        attachments.map { it.url }

    /**
     * Callback for taps on an image page; it receives the adapter position and attachment captured
     * at bind time.
     */
    interface AttachmentClickListener {
        fun onItemClick(pos: Int, attachment: IdUrl)
    }

    /**
     * View types returned by getItemViewType; only VIDEO selects the video layout, and every other
     * file type uses the image layout.
     */
    companion object {
        private const val VIEW_TYPE_IMAGE = 1
        private const val VIEW_TYPE_VIDEO = 2
    }

    /**
     * Returns the PlayerView, url and overlay of a video page, or three nulls when the pager's
     * RecyclerView, the attachment, a VIDEO type or a bound holder with a player view is missing.
     */
    fun findActivePlayerInfo(playingAttachmentIndex: Int): Triple<PlayerView?, String?, ImageView?> {
        // ViewPager2 keeps its pages in an internal RecyclerView as child 0; the safe cast yields
        // null instead of throwing if that child is something else.
        val rv = viewPager2.getChildAt(0) as? RecyclerView
        if (rv == null) {

            return Triple(null, null, null)
        }

        val currentAttachment = attachments.getOrNull(playingAttachmentIndex)
        if (currentAttachment == null) {

            return Triple(null, null, null)
        }

        val fileType = exoPlayerManager.getFileType(postType, attachments, currentAttachment.id, playingAttachmentIndex)
        if (fileType == "VIDEO") {
            // findViewHolderForAdapterPosition yields null for pages not currently laid out, such
            // as one scrolled far away and recycled.
            val holder = rv.findViewHolderForAdapterPosition(playingAttachmentIndex) as? AttachmentViewHolder
            if (holder != null && holder.playerView != null) {

                return Triple(
                    first = holder.playerView,
                    second = currentAttachment.url,
                    third = holder.playIconOverlay
                )
            }
        }


        return Triple(null, null, null)
    }

    /**
     * Holds the views of either layout; findViewById returns null for views the inflated layout
     * lacks, hence the nullable fields.
     */
    inner class AttachmentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView? = itemView.findViewById(ResourceIds.attachmentImage)
        val playerView: PlayerView? = itemView.findViewById(ResourceIds.attachmentPlayer)
        val playIconOverlay: ImageView? = itemView.findViewById(ResourceIds.playIconOverlay)
        private val progressIndicator = itemView.findViewById<CircularProgressIndicator>(ResourceIds.loadingProgress)
        private val thumbnailView: ImageView? = itemView.findViewById(ResourceIds.blurredThumbnail)
        /**
         * Main-thread handler drives the progress animation; Glide also delivers target callbacks
         * on the main thread, so bindGeneration is read and written there.
         */
        private val handler = Handler(Looper.getMainLooper())
        private var progressRunnable: Runnable? = null
        /**
         * Incremented on each bind; async callbacks compare their captured value with it to drop
         * results meant for an earlier attachment.
         */
        private var bindGeneration = 0

        fun bind(
            attachment: IdUrl,
            fileType: String,
            postId: String,
            exoPlayerManager: ExoPlayerManager,
            onPlayerViewReady: (playerView: PlayerView?, attachmentUrl: String?, overlay: ImageView?) -> Unit,
            attachmentThumbnailLast: IdUrl,
            position: Int,
            clickListener: AttachmentClickListener
        ) {
            // Detach any player left from a previous bind before this holder shows another
            // attachment.
            playerView?.player = null
            val generation = ++bindGeneration
            // Default overlay state; each branch below overrides it.
            playIconOverlay?.visibility = View.VISIBLE

            when (fileType) {
                "IMAGE" -> {
                    thumbnailView?.visibility = View.VISIBLE
                    imageView?.visibility = View.VISIBLE
                    playerView?.visibility = View.GONE
                    playIconOverlay?.visibility = View.GONE

                    // The IMAGE branch needs the loading indicator in the inflated layout; !!
                    // throws if it is absent.
                    progressIndicator!!.visibility = View.VISIBLE
                    progressIndicator.progress = 0
                    progressIndicator.isIndeterminate = false

                    // Cancel the animation of a previous bind so only one runnable updates this
                    // indicator.
                    progressRunnable?.let { handler.removeCallbacks(it) }

                    // Eased fake progress over five seconds, then indeterminate until the image arrives
                    progressRunnable = object : Runnable {
                        val start = System.currentTimeMillis()
                        val duration = 5000L
                        val interpolator = AccelerateDecelerateInterpolator()

                        override fun run() {
                            val elapsed = System.currentTimeMillis() - start
                            // Example: at 2500 ms the fraction is 0.5 and eases to 0.5, showing
                            // 50; at 1250 ms the fraction 0.25 eases to about 0.146, showing 14.
                            val fraction = elapsed.toFloat() / duration
                            val eased = interpolator.getInterpolation(fraction)

                            if (fraction < 1f) {
                                progressIndicator.progress = (eased * 100).toInt()
                                // Reposts itself about every 30 ms until the five seconds pass.
                                handler.postDelayed(this, 30)
                            } else {
                                progressIndicator.isIndeterminate = true
                            }
                        }
                    }
                    handler.post(progressRunnable!!)

                    // Shared by every load outcome; the generation check keeps a stale load from
                    // hiding the indicator or cancelling the runnable of a newer bind.
                    fun hideProgress() {
                        if (generation != bindGeneration) return
                        progressIndicator.visibility = View.GONE
                        progressRunnable?.let { handler.removeCallbacks(it) }
                        progressRunnable = null
                    }



                    // Stored urls are paths appended to DOWNLOAD_URL; a null path gives a null
                    // url.
                    val fullImageUrl = attachment.url?.let { ApiConfig.DOWNLOAD_URL + it }
                    val thumbnailImageUrl = attachmentThumbnailLast.url?.let { ApiConfig.DOWNLOAD_URL + it }

                    // A missing thumbnail entry arrives from onBindViewHolder with empty fields,
                    // so this branch is skipped and the full image loads instead.
                    if (!attachmentThumbnailLast.url.isNullOrEmpty()) {
                        // Decodes at most 800x800 and keys the cache on the thumbnail's id plus a
                        // suffix, so thumbnail and full image entries stay apart.
                        Glide.with(itemView.context)
                            .load(thumbnailImageUrl)
                            .override(800, 800)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .signature(ObjectKey(attachmentThumbnailLast.id + "thumbnail"))
                            .into(object : CustomTarget<Drawable>() {
                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                    // Drop the drawable if the holder has been rebound meanwhile.
                                    if (generation == bindGeneration) imageView?.setImageDrawable(resource)
                                    hideProgress()
                                }

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    // Thumbnail failed: fall back to the full image
                                    if (!fullImageUrl.isNullOrEmpty()) {
                                        Glide.with(this@AttachmentViewHolder.itemView.context)
                                            .load(fullImageUrl)
                                            .override(800, 800)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .skipMemoryCache(false)
                                            .signature(ObjectKey(attachment.id + "mainImage"))
                                            .into(object : CustomTarget<Drawable>() {
                                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                                    if (generation == bindGeneration) imageView?.setImageDrawable(resource)
                                                    hideProgress()
                                                }

                                                // Whether the fallback fails or is cleared, the
                                                // indicator still stops.
                                                override fun onLoadFailed(errorDrawable: Drawable?) = hideProgress()
                                                override fun onLoadCleared(placeholder: Drawable?) = hideProgress()
                                            })
                                    } else {
                                        hideProgress()
                                    }
                                }

                                override fun onLoadCleared(placeholder: Drawable?) = hideProgress()
                            })

                        // The separate thumbnail view gets the same thumbnail picture, with a 0.1
                        // size multiplier thumbnail request attached.
                        if (thumbnailView != null) {
                            Glide.with(itemView.context)
                                .asDrawable()
                                .load(thumbnailImageUrl)
                                .thumbnail(Glide.with(itemView.context).asDrawable().sizeMultiplier(0.1f))
                                .override(800, 800)
                                .skipMemoryCache(false)
                                .signature(ObjectKey(attachmentThumbnailLast.id + "thumbnail"))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(thumbnailView)
                        }
                    } else if (!fullImageUrl.isNullOrEmpty()) {
                        // With no thumbnail path, the full image loads straight into the image
                        // view, with the same size cap and mainImage cache key.
                        Glide.with(itemView.context)
                            .load(fullImageUrl)
                            .override(800, 800)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(false)
                            .signature(ObjectKey(attachment.id + "mainImage"))
                            .into(object : CustomTarget<Drawable>() {
                                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                    if (generation == bindGeneration) imageView?.setImageDrawable(resource)
                                    hideProgress()
                                }

                                override fun onLoadFailed(errorDrawable: Drawable?) = hideProgress()
                                override fun onLoadCleared(placeholder: Drawable?) = hideProgress()
                            })

                        // Without a thumbnail, the thumbnail view shows the full image instead.
                        if (thumbnailView != null) {
                            Glide.with(itemView.context)
                                .asDrawable()
                                .load(fullImageUrl)
                                .thumbnail(Glide.with(itemView.context).asDrawable().sizeMultiplier(0.1f))
                                .override(800, 800)
                                .skipMemoryCache(false)
                                .signature(ObjectKey(attachment.id + "mainImage"))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(thumbnailView)
                        }
                    } else {
                        // Neither url exists, so nothing will load; stop the indicator now.
                        hideProgress()
                    }

                    // position is captured here, so the listener reports the position this holder
                    // was last bound to.
                    imageView?.setOnClickListener {
                        clickListener.onItemClick(position, attachment)
                    }
                }

                "VIDEO" -> {
                    // Only the player and overlay stay visible for videos.
                    thumbnailView?.visibility = View.GONE
                    progressIndicator?.visibility = View.GONE
                    imageView?.visibility = View.GONE
                    playerView?.visibility = View.VISIBLE

                    // The overlay hides only while the manager reports this url playing; paused
                    // and idle both show it.
                    if (exoPlayerManager.isPlayingUrl(attachment.url)) {
                        playIconOverlay?.visibility = View.GONE
                    } else if (exoPlayerManager.isPaused(attachment.url)) {
                        playIconOverlay?.visibility = View.VISIBLE
                    } else {
                        playIconOverlay?.visibility = View.VISIBLE
                    }

                    if (playerView != null) {
                        // A tap toggles playback: pause if this url is playing, otherwise start it
                        // in this PlayerView for postId; the overlay follows either way.
                        playerView.setOnClickListener {
                            val url = attachment.url
                            if (exoPlayerManager.isPlayingUrl(url)) {
                                exoPlayerManager.pause()
                                playIconOverlay?.visibility = View.VISIBLE

                            } else {
                                exoPlayerManager.playVideo(playerView, url, postId)
                                playIconOverlay?.visibility = View.GONE

                            }
                        }

                        // Called on every video bind, so the owner learns of the current
                        // PlayerView of each rebound page.
                        onPlayerViewReady(playerView, attachment.url, playIconOverlay)
                    }
                }

                else -> {
                    // Any other type shows attachment.url in the image view as given, without the
                    // DOWNLOAD_URL prefix, and leaves the progress and thumbnail views untouched.
                    imageView?.visibility = View.VISIBLE
                    playerView?.visibility = View.GONE
                    playIconOverlay?.visibility = View.GONE
                    if (imageView != null) {
                        Glide.with(imageView.context)
                            .load(attachment.url)
                            .into(imageView)
                    }
                }
            }
        }
    }



    /**
     * Chooses the video or image layout from the view type; bind then hides whichever views the
     * file type does not use.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        val rid= if (viewType == VIEW_TYPE_VIDEO) {
            LayoutRes2.videoAttachmentItem
        } else {
            LayoutRes2.imageAttachmentItem
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(rid, parent, false)
        return AttachmentViewHolder(view)
    }


    override fun getItemCount(): Int = attachments.size

    /**
     * Uses the same getFileType call as binding, so the layout chosen here matches the branch that
     * bind takes.
     */
    override fun getItemViewType(position: Int): Int {
        val attachment = attachments[position]
        return if (exoPlayerManager.getFileType(postType, attachments, attachment.id, position) == "VIDEO") {
            VIEW_TYPE_VIDEO
        } else {
            VIEW_TYPE_IMAGE
        }
    }


    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        val currentAttachment = attachments[position]
        val attachmentThumbnailLast =
            if (attachmentsThumbNail.size > position) {
                attachmentsThumbNail[position]
            } else {
                IdUrl("", "")
            }
        val attachmentType:String=exoPlayerManager.getFileType(postType, attachments, currentAttachment.id, position)




        holder.bind(currentAttachment,attachmentType,postId, exoPlayerManager, onPlayerViewReady, attachmentThumbnailLast, position,itemClickListener)
    }
}
