/*
 * Shows a list of story models as square cells, each with a thumbnail loaded through Glide, a
 * video badge and a numbered selection circle. A full bind picks the image source and wires the
 * click callback from the constructor. A partial bind only redraws selection state, driven either
 * by the string payload "Selection-Changed" or by the Bundle that refreshItem sends. Selection
 * state comes from a SelectionTracker set from outside and keyed by the model object itself, with
 * getItemDetails supplying the key for each holder.
 */
package app.chat.media

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import app.chat3.ApiConfig
import app.chat3.MessageType

import ir.velvania.mresalat.LayoutRes2
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.ui.api.dataclass.GramUserStoryListResponseModel
import ir.velvania.mresalat.ui.utils.ViewTintUtils

class StoryListAdapter(
    var mList: List<GramUserStoryListResponseModel>,
    val width: Int,
    private val onItemClicked: (GramUserStoryListResponseModel) -> Unit
) : RecyclerView.Adapter<StoryListAdapter.StoryViewHolder>() {
    /**
     * Set from outside after construction. While it is null a full bind skips selection styling,
     * but the payload path uses !!, so it must be set before any payload update arrives.
     */
    var tracker: SelectionTracker<GramUserStoryListResponseModel>? = null
    /**
     * Captured in onCreateViewHolder; until then the video-frame branch of bindStory loads
     * nothing.
     */
    var context: Context? = null

    init {
        // Ids come from getItemId, which returns the position, so a stable id follows the slot
        // rather than the story in it.
        setHasStableIds(true)
    }

    override fun onBindViewHolder(holder: StoryViewHolder, position: Int) {
        bindStory(holder, position)
    }

    /**
     * RecyclerView calls this overload; with empty payloads the super call reaches the
     * two-argument onBindViewHolder and so a full bindStory.
     */
    override fun onBindViewHolder(holder: StoryViewHolder, position: Int, payloads: MutableList<Any>) {
        bindStoryWithPayloads(holder, position, payloads)
    }

    fun getStoryAt(position: Int): GramUserStoryListResponseModel {
        return mList[position]
    }

    /**
     * Linear scan that returns the first story with a matching id, or NO_POSITION (-1) when none
     * matches.
     */
    fun indexOfStory(storyId: String): Int {
        for ((index, item) in mList.withIndex()) {
            if (item.storyId == storyId) return index
        }
        return RecyclerView.NO_POSITION
    }

    /**
     * Holders are reused, so the camera icon and image visibility are reset on every bind.
     */
    private fun bindStory(holder: StoryViewHolder, position: Int) {
        val story = mList[position]

        holder.camera_icon.visibility = View.GONE
        holder.fileImage.visibility = View.VISIBLE
        tracker?.let { holder.updateSelection(story, it.isSelected(story)) }

        holder.mainlinear.isClickable = true
        holder.mainlinear.setOnClickListener { onStoryClicked(story, it) }
        holder.selecting_circle.isClickable = true

        // !! throws when a story has no thumbnail object, even if the attachment could be shown.
        val thumbnail = story.attachmentThumbnail!!
        val thumbnailUrl = thumbnail.url
        // With a thumbnail URL the thumbnail is loaded at 180x180. Otherwise the attachment itself
        // is used: a video gets one decoded frame at 90x90, and anything else is loaded at
        // 180x180.
        if (!thumbnailUrl.isNullOrEmpty()) {
            Glide.with(holder.itemView.context)
                .load(ApiConfig.DOWNLOAD_URL + story.attachmentThumbnail!!.url)
                .thumbnail(0.9f)
                .override(180, 180)
                .into(holder.fileImage)

            // The badge shows only when storyType equals the string form of MessageType.VIDEO.
            if (story.storyType != null && story.storyType == MessageType.VIDEO.toString()) {
                holder.videoIcon.visibility = View.VISIBLE
            } else {
                holder.videoIcon.visibility = View.GONE
            }
        } else {
            if (story.storyType != null && story.storyType == MessageType.VIDEO.toString()) {
                holder.videoIcon.visibility = View.VISIBLE
                // Show the video frame at 1000 microseconds as preview
                val requestOptions = RequestOptions().frame(1000)
                // Uses the context stored by onCreateViewHolder, not the item view's, so nothing
                // loads while it is null.
                context?.let { ctx ->
                    Glide.with(ctx)
                        .asBitmap()
                        .load(ApiConfig.DOWNLOAD_URL + story.attachment!!.url)
                        .thumbnail(0.5f)
                        .override(90, 90)
                        .apply(requestOptions)
                        .into(holder.fileImage)
                }
            } else {
                Glide.with(holder.itemView.context)
                    .load(ApiConfig.DOWNLOAD_URL + story.attachment!!.url)
                    .thumbnail(0.5f)
                    .override(180, 180)
                    .into(holder.fileImage)
                holder.videoIcon.visibility = View.GONE
            }

        }
    }

    private fun bindStoryWithPayloads(holder: StoryViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is inspected. A non-Bundle that is not "Selection-Changed" fails
        // the cast below with a ClassCastException.
        if (payloads.isNotEmpty()) {
            if (payloads[0].toString() == "Selection-Changed") {
                val isSelected = tracker!!.selection.contains(mList[position])
                holder.updateSelection(mList[position], isSelected)
                // The default super implementation calls the full bind, so after the selection
                // update the whole cell is rebound anyway.
                super.onBindViewHolder(holder, position, payloads)
            } else {
                val bundle = payloads[0] as Bundle
                val selectionText = bundle.getInt("selectionText")
                // getInt returns 0 for a missing key. A count of 3 shows the circle with the text
                // "3", while 0 or less hides it.
                if (selectionText > 0) {
                    holder.selecting_circle.visibility = View.VISIBLE
                    val isSelected = tracker!!.selection.contains(mList[position])
                    holder.updateSelection(mList[position], isSelected)
                    holder.selecting_number.text = selectionText.toString()
                } else {
                    val isSelected = tracker!!.selection.contains(mList[position])
                    holder.updateSelection(mList[position], isSelected)
                    // Runs after updateSelection, so the circle ends up hidden even for a selected
                    // story.
                    holder.selecting_circle.visibility = View.GONE
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    private fun onStoryClicked(story: GramUserStoryListResponseModel, view: View?) {
        onItemClicked.invoke(story)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Story at position 4 gets id 4; after an insert or removal the ids shift with their
     * positions.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so a holder is only recycled into the position it was
     * created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val contactView = inflater.inflate(LayoutRes2.storyListItem, parent, false)
        context = parent.context
        return StoryViewHolder(contactView)
    }

    fun refreshItem(position: Int, selectionText: Int) {
        // Out-of-range positions are ignored without notifying.
        if (position < 0 || position >= mList.size) return
        // Pass the selection number as a payload
        val bundle = Bundle()
        bundle.putInt("selectionText", selectionText)
        // Notify the adapter that the item at the given position has changed
        notifyItemChanged(position, bundle)
    }

    inner class StoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val fileImage: ImageView = itemView.findViewById(ResourceIds.file_image)
        val selecting_circle: LinearLayoutCompat = itemView.findViewById(ResourceIds.selecting_circle)
        val frammain: FrameLayout = itemView.findViewById(ResourceIds.frame_main)
        val mainlinear: LinearLayoutCompat = itemView.findViewById(ResourceIds.main_linear)
        val videoIcon: ImageView = itemView.findViewById(ResourceIds.video_icon)
        val camera_icon: AppCompatImageView = itemView.findViewById(ResourceIds.camera_icon)
        val selecting_number: TextView = itemView.findViewById(ResourceIds.selecting_number)
        var isselected = false

        /**
         * A selected cell shrinks the image to a (width-60) square inside a frame of height width;
         * for width 300 that is a 240x240 image in a 300-high frame. An unselected cell fills the
         * full 300x300. The circle tint also switches between the two states.
         */
        fun updateSelection(chatItem: GramUserStoryListResponseModel, isSelected: Boolean) {
            if (isSelected) {
                selecting_circle.visibility = View.VISIBLE
                fileImage.scaleType = ImageView.ScaleType.CENTER_CROP
                fileImage.layoutParams.height = width - 60
                fileImage.layoutParams.width = width - 60
                frammain.layoutParams.height = width
                ViewTintUtils.applyTint(selecting_circle, "#1758BA")

            } else {
                fileImage.scaleType = ImageView.ScaleType.CENTER_CROP
                selecting_circle.visibility = View.GONE
                fileImage.layoutParams.height = width
                fileImage.layoutParams.width = width
                frammain.layoutParams.height = width
                ViewTintUtils.applyTint(selecting_circle, "#ffffff")
            }
        }

        /**
         * Supplies the tracker's key for this holder: the model at the holder's current adapter
         * position, so selection matches stories by model equality.
         */
        fun getItemDetails(): ItemDetailsLookup.ItemDetails<GramUserStoryListResponseModel> {
            return object : ItemDetailsLookup.ItemDetails<GramUserStoryListResponseModel>() {
                override fun getSelectionKey(): GramUserStoryListResponseModel? {
                    return mList[getPosition()]
                }

                override fun getPosition(): Int {
                    return adapterPosition
                }
            }
        }

    }
}
