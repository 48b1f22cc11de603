package app.chat.media;

import androidx.recyclerview.selection.SelectionTracker;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.chat3.ApiConfig;
import app.chat3.MessageType;

import com.google.gson.Gson;

import ir.velvania.mresalat.ui.api.dataclass.ContentChatPage;
import ir.velvania.mresalat.ui.api.postgetmodel.ExtraDataSend;
import ir.velvania.mresalat.DrawableRes;
import ir.velvania.mresalat.ResourceIds;
import ir.velvania.mresalat.LayoutRes2;

import kotlin.Unit;

// ContentChatPage's properties in the accessor form this adapter calls them in.
private fun ContentChatPage.getMessageId() = messageId
private fun ContentChatPage.getExtra() = extra
private fun ContentChatPage.getDownloaded() = downloaded
private fun ContentChatPage.setDownloaded(value: Boolean?) { downloaded = value }
private fun ContentChatPage.getDownloadProgress() = downloadProgress
private fun ContentChatPage.setDownloadProgress(value: Int?) { downloadProgress = value }
private fun ContentChatPage.getDownloadErrorOrCancelled() = downloadErrorOrCancelled
private fun ContentChatPage.setDownloadErrorOrCancelled(value: Boolean?) { downloadErrorOrCancelled = value }
private fun ContentChatPage.setLocalUrl(value: String?) { localUrl = value }

class ChatAdapter2(
    private var onItemClicked: (ContentChatPage) -> Unit,
    private var onCancelDownloadClicked: (ContentChatPage) -> Unit
) : RecyclerView.Adapter<ChatAdapter2.PageViewHolder>() {

    private var context: Context? = null

    var tracker: SelectionTracker<Long>? = null

    private val pages: MutableList<ContentChatPage> = mutableListOf()

    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int =  pages.size

    /**
     * Ids come from the message id's hash, so a row keeps its id when it moves within the list.
     */
    override fun getItemId(position: Int): Long = pages[position].getMessageId().hashCode().toLong()

    // binds the list items to a view
    fun bindPage(holder: PageViewHolder, position: Int) {
        val item = pages[position]
        val gson: Gson = Gson()
        val extraString = item.getExtra()
        // Only extras longer than 10 characters are parsed; null, short or malformed JSON gives
        // null and falls into the unknown-file branch below.
        val extraData: ExtraDataSend? = if (!extraString.isNullOrEmpty() && extraString.length > 10) {
            try {
                // Parse the extra data into ExtraDataSend object
                gson.fromJson(extraString, ExtraDataSend::class.java)
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }

        holder.single_chat_list_item.setOnClickListener{
            onItemClicked.invoke(item)
        }

        extraData?.fileData?.let {
            if (it.fileType == MessageType.I_VOICE.toString()) {
                holder.fileImage.setImageResource(DrawableRes.voiceFile)
            } else {
                val drawableName = "${ApiConfig.getFileUrlOfDrawable()}${it.fileExtension?.lowercase() ?: ""}"
                // getIdentifier returns 0 when no drawable has this name; a null context also
                // yields 0, so either case gets the default icon.
                val resourceId = context?.resources?.getIdentifier(
                    drawableName,
                    "drawable",
                    context?.packageName
                ) ?: 0

                if (resourceId != 0) {
                    holder.fileImage.setImageResource(resourceId)
                } else {
                    // Fallback to default drawable if specific one not found
                    holder.fileImage.setImageResource(DrawableRes.defaultFile)
                }
            }
            holder.filename.text = it.fileName ?: ""
            holder.filesize.text = "${it.fileSize ?: ""} بایت"

        } ?: run {
            // Handle cases where extra data or fileData is missing
            holder.fileImage.setImageResource(DrawableRes.defaultFile) // Use a default drawable
            holder.filename.text = "فایل ناشناس"
            holder.filesize.text = "0 بایت"
        }

        // Update UI based on download state
        updateProgressState(holder, item)

        holder.download_button.setOnClickListener {
            // Delegate the download action to the item click listener
            onItemClicked.invoke(item)
        }

        // Set listener for the file progress cancellation
        holder.cancel_progress.setOnClickListener {
            onCancelDownloadClicked.invoke(item)
        }
    }

    fun bindPayloads(holder: PageViewHolder, position: Int, payloads: List<Any?>) {
        val item = pages[position]

        // An empty payload list means a full bind; otherwise only Bundle payloads are applied and
        // any other payload type is ignored.
        if (payloads.isEmpty()) {
            bindPage(holder, position)
        } else {
            payloads.forEach { payload ->
                if (payload is Bundle) {
                    applyPayload(holder, item, payload)
                }
            }
        }
    }


    // Used when only a specific property is changed (e.g., download progress)
    private fun applyPayload(holder: PageViewHolder, item: ContentChatPage, payload: Bundle) {
        // -2 marks an absent key because -1 is a real progress value, stored when a download is
        // cancelled or fails.
        val progress = payload.getInt("progress", -2) // -2 is a sentinel for "no progress update"
        val cancel = payload.getInt("downloadCancelledOrError", -1)

        // Progress is applied before the cancel flag, so a Bundle carrying both ends in the
        // cancelled state.
        if (progress != -2) { // Check if a progress update is present
            item.setDownloadProgress(progress)
            item.setDownloadErrorOrCancelled(false)
            // Reaching exactly 100 is what marks the item downloaded; any other value clears the
            // flag.
            if (progress == 100) {
                item.setDownloaded(true)
            } else {
                item.setDownloaded(false)
            }
        }

        // Only 100 acts here; -1 or an absent key leaves the error state unchanged.
        if (cancel == 100) {
            item.setDownloadProgress(-1)
            item.setDownloaded(false)
            item.setDownloadErrorOrCancelled(true)
        }

        updateProgressState(holder, item)
    }

    private fun updateProgressState(holder: PageViewHolder, pageItem: ContentChatPage) {
        // Reset all views in the holder to their default (hidden) state
        holder.download_button.visibility = View.GONE
        // Every view is hidden first so a recycled holder does not keep visibility from an earlier
        // row.
        holder.progress_layout.visibility = View.GONE
        holder.fileProgress.visibility = View.GONE
        holder.fileImage.visibility = View.GONE

        // Checks run in priority order: in progress (0..99), then downloaded, then error, then not
        // started. A progress of -1 or 100 never counts as in progress.
        if (pageItem.getDownloadProgress() in 0..99) {
            holder.progress_layout.visibility = View.VISIBLE
            // Set current progress
            val targetProgress = pageItem.getDownloadProgress() ?: 0

            // Always set the progress without animation
            holder.fileProgress.progress = targetProgress

            holder.fileProgress.visibility = View.VISIBLE
            holder.startSpinner()
        } else if (pageItem.getDownloaded() == true) {
            // Item is downloaded or its file is available
            holder.fileImage.visibility = View.VISIBLE
            holder.stopSpinner()
        } else if (pageItem.getDownloadErrorOrCancelled() == true) {
            // Download was cancelled or an error occurred
            holder.download_button.visibility = View.VISIBLE
            holder.stopSpinner()
        } else { // This covers "not downloaded" AND "no download in progress"
            // Show the download button
            holder.download_button.visibility = View.VISIBLE

            holder.stopSpinner()
        }
    }


    inner class PageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val filename: android.widget.TextView = itemView.findViewById(ResourceIds.fileName)
        val filesize: android.widget.TextView = itemView.findViewById(ResourceIds.fileSize)
        val fileImage: androidx.appcompat.widget.AppCompatImageView = itemView.findViewById(ResourceIds.fileImage)
        val single_chat_list_item: LinearLayoutCompat = itemView.findViewById(ResourceIds.singleChatListItem)

        val download_button: androidx.appcompat.widget.AppCompatImageView = itemView.findViewById(ResourceIds.downloadButton)
        val progress_layout: android.widget.FrameLayout = itemView.findViewById(ResourceIds.progressLayout)
        val fileProgress: com.google.android.material.progressindicator.CircularProgressIndicator = itemView.findViewById(ResourceIds.fileProgress)
        val cancel_progress: androidx.appcompat.widget.AppCompatImageButton = itemView.findViewById(ResourceIds.cancelProgress)

        // Lazy initialization for the spinner animator
        private val spinnerAnimator: Lazy<ObjectAnimator> = lazy {
            // Created on first use; stopSpinner also creates it. One full turn every 1500 ms,
            // repeated forever at constant speed.
            val animator = ObjectAnimator.ofFloat(
                fileProgress,
                View.ROTATION,
                0f,
                360f
            ).apply {
                duration = 1500
                repeatCount = ObjectAnimator.INFINITE
                interpolator = LinearInterpolator()
            }
            animator
        }

        // Function to start the spinning animator if it's currently stopped
        fun startSpinner() {

            // Guarded so repeated progress updates don't restart the rotation from 0.
            if (!spinnerAnimator.value.isStarted) {
                spinnerAnimator.value.start()
            }
        }

        // Function to stop the spinning animator
        fun stopSpinner() {
            if (spinnerAnimator.value.isStarted()) {
                spinnerAnimator.value.cancel()
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        // inflates the view that is used to hold list item
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes2.chatFileItemLayout, parent, false)
        context = parent.context
        return PageViewHolder(view)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        bindPage(holder, position)
    }

    override fun onBindViewHolder(
        holder: PageViewHolder,
        position: Int,
        payloads: List<Any?>
    ) {
        bindPayloads(holder, position, payloads)
    }

    override fun onViewRecycled(holder: PageViewHolder) {
        holder.stopSpinner()
        super.onViewRecycled(holder)
    }

    override fun onViewDetachedFromWindow(holder: PageViewHolder) {
        holder.stopSpinner()
        super.onViewDetachedFromWindow(holder)
    }

    override fun onViewAttachedToWindow(holder: PageViewHolder) {
        super.onViewAttachedToWindow(holder)
        val position = holder.adapterPosition
        if (position in pages.indices && pages[position].getDownloadProgress() in 0..99) {
            holder.startSpinner()
        }
    }

    /**
     * Marks a given item as downloaded in the adapter's list and notifies the adapter
     * of the specific change to trigger a UI update.
     *
     * @param messageId The unique ID of the item to mark as downloaded.
     * @param localFileUrl The local file URL of the downloaded file.
     */
    fun markDownloaded(messageId: String, localFileUrl: String? = null) {
        // First row with this message id; if none matches, nothing changes.
        val currentDownloadedIndex = pages.indexOfFirst { it.getMessageId() == messageId }

        if (currentDownloadedIndex != -1) {
            val pageToUpdate = pages[currentDownloadedIndex]
            pageToUpdate.setDownloaded(true)
            pageToUpdate.setDownloadProgress(100)
            pageToUpdate.setDownloadErrorOrCancelled(false)
            pageToUpdate.setLocalUrl(localFileUrl)

            // Create payload for a partial update
            val payload = Bundle()
            // Only progress is sent; applyPayload sets downloaded from the value 100. The local
            // URL is set on the item directly and is not in the payload.
            payload.putInt("progress", 100)

            // Notify only for this item change, using the payload for specific parts.
            notifyItemChanged(currentDownloadedIndex, payload)
        }
    }


    /**
     * Updates the download progress for a specific item in the adapter's list.
     * This function should be called whenever the download progress changes.
     *
     * @param messageId The unique ID of the item whose progress is updated.
     * @param progress The new download progress.
     */
    fun updateProgress(messageId: String, progress: Int) {
        val position = pages.indexOfFirst { it.getMessageId() == messageId }

        if (position != -1) {
            val pageToUpdate = pages[position]
            pageToUpdate.setDownloadProgress(progress)

            // Reset status flags.
            pageToUpdate.setDownloadErrorOrCancelled(false)
            pageToUpdate.setDownloaded(false)

            // Create a Bundle to pass specific update data to the ViewHolder
            val payload = Bundle()
            payload.putInt("progress", progress)

            // Notify the adapter that this specific item needs an update, passing the payload.
            notifyItemChanged(position, payload)
        }
    }

    fun setItems(newList: List<ContentChatPage>) {
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            // calculateDiff runs on the calling thread and reads pages as the old list, so pages
            // must not be replaced until it returns.
            override fun getOldListSize(): Int = pages.size

            override fun getNewListSize(): Int = newList.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return pages[oldItemPosition].getMessageId() == newList[newItemPosition].getMessageId()
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return pages[oldItemPosition] == newList[newItemPosition]
            }

            override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                val oldItem = pages[oldItemPosition]
                val newItem = newList[newItemPosition]

                // If the download progress, 'downloaded', or the error/cancelled state has changed,
                // return a Bundle with just those changes to avoid full item rebind.
                if (oldItem.getDownloadProgress() != newItem.getDownloadProgress() ||
                    oldItem.getDownloaded() != newItem.getDownloaded() ||
                    oldItem.getDownloadErrorOrCancelled() != newItem.getDownloadErrorOrCancelled()
                ) {
                    val bundle = Bundle()
                    // Progress is added only when non-null; otherwise applyPayload reads -2 and
                    // keeps the current progress.
                    newItem.getDownloadProgress()?.let { bundle.putInt("progress", it) }
                    // Always present, so an error state is cleared (-1) as well as set (100).
                    bundle.putInt("downloadCancelledOrError", if (newItem.getDownloadErrorOrCancelled() == true) 100 else -1)

                    return bundle
                }
                // Otherwise return null to force a full rebind of the item.
                return null
            }
        })

        // Update the underlying data list
        pages.clear()
        // The list is copied but its items are shared, so the setters in this class also change
        // the caller's objects.
        pages.addAll(newList)

        // Dispatch the diffResult to the adapter to apply the calculated changes
        diffResult.dispatchUpdatesTo(this)
    }

    fun setDownloadCancelOrError(messageId: String) {
        val position = pages.indexOfFirst { it.getMessageId() == messageId }

        if (position != -1) {
            val pageToUpdate = pages[position]
            pageToUpdate.setDownloadErrorOrCancelled(true)
            // -1 lies outside 0..99, so updateProgressState hides the spinner and shows the
            // download button.
            pageToUpdate.setDownloadProgress(-1)
            pageToUpdate.setDownloaded(false)

            // Create a payload to indicate a cancellation/download error.
            val payload = Bundle()
            // 100 is the value applyPayload checks for.
            payload.putInt("downloadCancelledOrError", 100)


            // Notify only this item has changed, and provide the payload for partial update.
            notifyItemChanged(position, payload)
        }
    }
}
