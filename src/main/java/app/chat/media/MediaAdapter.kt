/*
 * Shows picked media files in a grid, with an optional row that previews the back camera. The
 * numbered selection badge and the shrink effect for selected tiles are driven by a
 * SelectionTracker that the caller assigns after creation. Full binds go through bindItem, which
 * loads thumbnails with Glide and starts the camera preview through CameraX. Partial binds go
 * through bindPayloads. Those handle either a plain selection-change marker or a Bundle, posted by
 * updateSelectionCount, that carries the number to show on the badge. The context captured when
 * holders are created is used for resources, the camera provider and the LifecycleOwner that the
 * preview is bound to.
 */
package app.chat.media

import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.SelectionTracker

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import com.bumptech.glide.request.RequestOptions

import app.chat3.MessageType

import ir.velvania.mresalat.ColorRes
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.models.FileModel
import ir.velvania.mresalat.ui.utils.ViewTintUtils

import androidx.camera.lifecycle.ProcessCameraProvider

import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview

class MediaAdapter(
    var mList: List<FileModel>, val width: Int,
    private val onItemClicked: (FileModel) -> Unit
) : RecyclerView.Adapter<MediaAdapter.MediaViewHolder>() {
    var context: Context? = null
    /**
     * Assigned from outside after the adapter is built; bindItem skips selection drawing while it
     * is null, but bindPayloads dereferences it with !!.
     */
    var tracker: SelectionTracker<FileModel>? = null
    init {
        // Stable ids come from getItemId, which returns the position, so ids follow list slots.
        setHasStableIds(true)
    }
    inner class MediaViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        val fileImage: ImageView = itemView.findViewById(R.id.file_image)
        val selecting_circle: LinearLayoutCompat = itemView.findViewById(R.id.selecting_circle)
        val frammain: FrameLayout = itemView.findViewById(R.id.frammain)

        val mainlinear: LinearLayoutCompat = itemView.findViewById(R.id.mainlinear)
        val videoIcon: ImageView = itemView.findViewById(R.id.video_icon)
        val camera_icon: AppCompatImageView = itemView.findViewById(R.id.camera_icon)
        val cameraSurfaceView: SurfaceView = itemView.findViewById(R.id.camera_surface_view)
        val surfaceHolder: SurfaceHolder = cameraSurfaceView.holder

        val selecting_number: TextView = itemView.findViewById(R.id.selecting_number)
        var isselected: Boolean = false
        /**
         * Builds a new details object on each access, keyed by the FileModel at the holder's
         * position.
         */
        val itemDetails: ItemDetailsLookup.ItemDetails<FileModel>
            get() = object : ItemDetailsLookup.ItemDetails<FileModel>() {
                override fun getSelectionKey(): FileModel = mList[position]
                override fun getPosition(): Int = adapterPosition
            }
        /**
         * The chatItem argument is not read; only the activated flag decides the look.
         */
        fun bindSelection(chatItem: FileModel, isActivated: Boolean) {
            if (isActivated) {
                selecting_circle.visibility = View.VISIBLE
                // Set visual effect for selected items
                fileImage.scaleType = ImageView.ScaleType.CENTER_CROP
                // A selected tile shrinks its image to a square 60 px smaller than the cell and
                // keeps the frame at full width, for example a width of 300 gives a 240×240 image
                // inside a 300 px frame.
                fileImage.layoutParams.height = (width - 60)
                fileImage.layoutParams.width = (width - 60)
                frammain.layoutParams.height = (width)
                ViewTintUtils.applyTint(selecting_circle, "#1758BA")
            } else {
                fileImage.scaleType = ImageView.ScaleType.CENTER_CROP
                selecting_circle.visibility = View.GONE
                // Reset dimensions for non-selected items
                fileImage.layoutParams.height = (width)
                fileImage.layoutParams.width = (width)
                frammain.layoutParams.height = (width)
                ViewTintUtils.applyTint(selecting_circle, "#ffffff")
            }

        }
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        bindItem(holder, position)
    }
    /**
     * RecyclerView calls this overload for every bind, so all binds, including full ones, are
     * routed through bindPayloads.
     */
    override fun onBindViewHolder(
        holder: MediaViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindPayloads(holder, position, payloads)
    }
    private fun onItemClick(item: FileModel, view: View) {
        onItemClicked.invoke(item)
    }
    /**
     * Adds a callback that starts the preview only once the surface exists, because a Surface
     * cannot be handed to CameraX earlier.
     */
    fun setupCameraPreview(surfaceView: SurfaceView) {

        val surfaceHolder = surfaceView.holder
        surfaceHolder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                try {
                    // Requires context to be set and, further down, to be a LifecycleOwner;
                    // failures thrown at this point are printed and the preview is simply not
                    // started.
                    val cameraProviderFuture = ProcessCameraProvider.getInstance(context!!)
                    cameraProviderFuture.addListener({
                        val cameraProvider = cameraProviderFuture.get() as ProcessCameraProvider
                        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
                        val preview = Preview.Builder()
                            .build()
                        // Whenever CameraX asks for a surface, it is given this SurfaceView's
                        // surface, with the result handled on the main thread.
                        preview.setSurfaceProvider { request ->
                            request.provideSurface(surfaceHolder.surface, ContextCompat.getMainExecutor(context!!)) {
                                // Handle the result if necessary
                            }
                        }
                        // Clears every use case bound to the process-wide provider first, so only
                        // one preview stays bound, even when several camera rows were bound.
                        cameraProvider.unbindAll()

                        // The camera runs for as long as the context's lifecycle is active, or
                        // until unbindCamera is called.
                        cameraProvider.bindToLifecycle(context as LifecycleOwner, cameraSelector, preview)
                    }, ContextCompat.getMainExecutor(context!!))
                } catch (exc: Exception) {
                    exc.printStackTrace()
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            }
            override fun surfaceDestroyed(holder: SurfaceHolder) {
            }
        })
    }
    fun getItem(position: Int): FileModel = mList[position]
    override fun getItemCount(): Int = mList.size
    override fun getItemId(position: Int): Long = position.toLong()
    /**
     * Each position gets its own view type, so a holder is reused only at the same position, which
     * keeps camera and media rows from being recycled into each other.
     */
    override fun getItemViewType(position: Int): Int = position
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val asharat: View =
            LayoutInflater.from(parent.context).inflate(R.layout.single_media_item, parent, false)
        this.context = parent.context
        return MediaViewHolder(asharat)
    }
    /**
     * Linear scan that skips entries with a null id and returns the first matching index, or -1
     * when nothing matches or the list is empty.
     */
    fun indexOfId(id: Int): Int {
        mList.forEachIndexed { index, semiMessageSchema ->
            val item_id = semiMessageSchema.id
            if (item_id != null) { if (item_id == id) return index }
        }
        return -1
    }
    fun refreshFirstItem() {
        notifyItemChanged(0)
    }
    fun unbindCamera() {
        // Waits on the provider future on the calling thread, then releases all bound camera use
        // cases, including the preview.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context!!)
        val cameraProvider = cameraProviderFuture.get() as ProcessCameraProvider
        cameraProvider.unbindAll()
    }
    fun bindItem(holder: MediaViewHolder, position: Int) {
        val mediaItem = mList[position]
        // These defaults are reset on each bind because holders may have been laid out as the
        // camera row before.
        holder.camera_icon.visibility = View.GONE
        holder.fileImage.visibility = View.VISIBLE
        // Anything whose type string is not the camera marker, including a null type, is drawn as
        // a media tile.
        if (!mediaItem.type.equals(MessageType.CAMERA.toString())) {
            holder.frammain.setBackgroundColor(context!!.resources.getColor(ColorRes.color30))
            holder.mainlinear.setBackgroundColor(context!!.resources.getColor(ColorRes.color30))
            // Selection is drawn only when a tracker has been attached.
            if (tracker != null) holder.bindSelection(mediaItem, tracker!!.isSelected(mediaItem))
        } else {
            holder.camera_icon.visibility = View.VISIBLE
            holder.frammain.setBackgroundColor(context!!.resources.getColor(ColorRes.color1))
            holder.mainlinear.setBackgroundColor(context!!.resources.getColor(ColorRes.color1))
            // The camera row is always a full-width square and shows the SurfaceView instead of
            // the image.
            holder.frammain.layoutParams.height = (width)
            holder.frammain.layoutParams.width = (width)
            holder.cameraSurfaceView.visibility = View.VISIBLE
            holder.fileImage.visibility=View.GONE
            // Each bind of the camera row adds another surface callback to the same SurfaceView.
            setupCameraPreview(holder.cameraSurfaceView)

        }
        holder.mainlinear.isClickable = true
        holder.mainlinear.setOnClickListener {view ->
            onItemClick(mediaItem, view)
        }
        holder.selecting_circle.isClickable = true
        // Only video and image types load a thumbnail; other types keep whatever image the holder
        // already shows.
        if (mediaItem.type != null && mediaItem.type!!.equals(MessageType.VIDEO.toString())) {
            holder.videoIcon.visibility = View.VISIBLE
            // Glide reads the frame position in microseconds, so this takes the frame about one
            // millisecond into the video.
            val requestOptions:RequestOptions = RequestOptions().frame(1000)

            context?.let {
                Glide.with(it)
                    .asBitmap()
                    .load(mediaItem.path)
                    .sizeMultiplier(0.5f)
                    .override(90, 90)
                    .apply(requestOptions)
                    .into(holder.fileImage)
            }
        } else if (mediaItem.type != null && (mediaItem.type!!.equals(MessageType.IMAGE.toString()))) {
            Glide
                .with(holder.itemView.context)
                .load(mediaItem.path)
                .sizeMultiplier(0.5f)
                .override(180, 180).into(holder.fileImage)
            // The video badge is cleared only in the image branch; other types leave it as the
            // holder last had it.
            holder.videoIcon.visibility = View.GONE
        }

    }
    fun bindPayloads(holder: MediaViewHolder, position: Int, payloads: MutableList<Any>) {
        when {
            // The camera row ignores payloads; the base method falls back to a full bind, which
            // sets up the preview again.
            mList[position].type == MessageType.CAMERA.toString() -> {
                super.onBindViewHolder(holder, position, payloads)
            }
            else -> {
                // If payloads is empty, it means a
                // full rebind is happening
                when {
                    // An empty payload list means a full rebind, which the base method passes to
                    // the two-argument overload.
                    payloads.isNotEmpty() -> {
                        // The selection-change marker redraws the selection look and then still
                        // runs a full bind through the base method.
                        if (payloads[0].toString().equals("Selection-Changed")) {
                            val isSelected = tracker!!.selection.contains(mList[position])
                            holder.bindSelection(mList[position], isSelected)
                            super.onBindViewHolder(holder, position, payloads)
                        } else {
                            // Any other first payload is assumed to be the Bundle posted by
                            // updateSelectionCount; only the first payload is read.
                            val liveBundle = payloads[0] as Bundle
                            val newSelectionCount = liveBundle.getInt("selectionText")
                            // A positive count shows the badge with that number, for example a
                            // count of 3 shows "3"; zero or less hides the badge after the
                            // selection look is redrawn.
                            if (newSelectionCount > 0) {
                                holder.selecting_circle.visibility = View.VISIBLE
                                val isSelected =
                                    tracker!!.selection.contains(mList[position])
                                holder.bindSelection(mList[position], isSelected)
                                holder.selecting_number.text = newSelectionCount.toString()
                            } else {
                                val isSelected =
                                    tracker!!.selection.contains(mList[position])
                                holder.bindSelection(mList[position], isSelected)
                                holder.selecting_circle.visibility = View.GONE
                            }
                        }
                    }

                    else -> {
                        super.onBindViewHolder(holder, position, payloads)
                    }
                }
            }
        }
    }
    fun updateSelectionCount(itemPosition: Int, selectionCount: Int) {
        // Validate position
        if (itemPosition >= 0 && itemPosition < mList.size) {
            // Positions outside the list are ignored; valid ones get a Bundle payload, so only the
            // badge is updated rather than the whole row.
            val bundle = Bundle()
            bundle.putInt("selectionText", selectionCount)
            // Notify adapter about item change with payload
            notifyItemChanged(itemPosition, bundle)
        }
    }
}
