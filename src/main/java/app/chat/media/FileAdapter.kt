/*
 * Shows media files as square grid cells of side `width`, where a camera-type entry is drawn as an
 * icon on its own background color and every other entry is loaded as a Glide thumbnail. Selection
 * comes from a SelectionTracker assigned to `tracker` after construction. A tap on a cell selects
 * its item, and each holder's itemDetails gives the tracker a position and a FileModel key.
 * Partial rebinds through the payload overload either refresh the selection look on
 * "Selection-Changed", or show a number in the selection circle when they carry a Bundle from
 * updateSelectionText.
 */
package app.chat.media

import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.SelectionTracker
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
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import ir.velvania.mresalat.ColorRes
import ir.velvania.mresalat.LayoutRes2
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.ui.models.FileModel
import ir.velvania.mresalat.ui.utils.ViewTintUtils
import app.chat3.MessageType

class FileAdapter(
    var mList: List<FileModel>,
    val width: Int,
    private val onItemClicked: (FileModel) -> Unit
) : RecyclerView.Adapter<FileAdapter.FileViewHolder>() {
 /**
  * While null, onBindViewHolder draws no selection state and taps select nothing; the payload
  * overload dereferences it with !!, so it must be set before any non-camera item is rebound with
  * a payload.
  */
 var tracker: SelectionTracker<FileModel>? = null
    init {
        // setting stable id to true
        setHasStableIds(true)
    }
    /**
     * Swaps the whole list reference and redraws every row with no diffing; the tracker's
     * selection is keyed by FileModel values, not positions.
     */
    fun updateItems(itemsNew: List<FileModel>) {
        mList = itemsNew
        notifyDataSetChanged() // Call once after updating the list
    }
    fun getItem(position: Int): FileModel {
        return mList[position] // item at the given position
    }

    // create a new view for item of recyclerView
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): FileViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes2.layoutb1, parent, false)
        // Captured on every holder creation so onBindViewHolder can read colors and load video
        // thumbnails.
        context = parent.context
        return FileViewHolder(view)
    }
    /**
     * Linear scan that returns the first match, so duplicate ids resolve to the earliest row;
     * items whose id is null never match.
     */
    fun indexOfId(id: Int): Int {
        // position of the item with the given id, or -1
        for ((idx, item) in mList.withIndex()) {
            if (item.id != null && item.id == id )
                return idx
        }
        return -1
    }
    /**
     * Null until the first holder is created; onBindViewHolder dereferences it with !! for the
     * background colors.
     */
    var context: Context?=null
    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val chatItem = mList[position]
        // Visibility is reset at the start of each bind, so a cell drawn earlier in the camera
        // layout does not keep it.
        holder.camera_icon.visibility = View.GONE


        holder.fileImage.visibility = View.VISIBLE

        // A camera cell shows only its icon, is forced to width × width and gets no selection
        // state bound.
        if (chatItem.type.equals(MessageType.CAMERA.toString()))  {
            holder.camera_icon.visibility = View.VISIBLE
            holder.fileImage.visibility = View.GONE
            holder.frammain.setBackgroundColor(context!!.resources.getColor(ColorRes.color1))
            holder.mainlinear.setBackgroundColor(context!!.resources.getColor(ColorRes.color1))
            holder.frammain.layoutParams.height = width
            holder.frammain.layoutParams.width = width
        } else {
            holder.frammain.setBackgroundColor(context!!.resources.getColor(ColorRes.color30))
            holder.mainlinear.setBackgroundColor(context!!.resources.getColor(ColorRes.color30))
            tracker?.let { holder.bindSelection(chatItem, it.isSelected(chatItem)) }
        }

        holder.mainlinear.setClickable(true)
        // A tap only calls select, so whether a second tap deselects is left to the tracker.
        holder.mainlinear.setOnClickListener {
            tracker?.select(chatItem)
        }
        holder.selecting_circle.setClickable(true)
        // TO GET THUM OF VIDEO
        if (chatItem.type == MessageType.VIDEO.toString()) {
            holder.videoIcon.visibility = View.VISIBLE
            val options = RequestOptions()
                .frame(1000)
            // Uses the adapter's context, so the load is skipped while it is null, whereas the
            // image branch uses the holder view's own context.
            context?.let {
                Glide.with(it)
                    .asBitmap()
                    .load(chatItem.path)
                    .thumbnail(0.5f)
                    .override(90, 90).apply(options)
                    .into(holder.fileImage)
            }

        } else {
            Glide.with(holder.itemView.context)
                .load(chatItem.path)
                .thumbnail(0.5f)
                .override(180, 180)  // Set the desired thumbnail size
                .into(holder.fileImage)
            holder.videoIcon.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    inner class FileViewHolder(ItemView: View)
        : RecyclerView.ViewHolder(ItemView){
            var isselected :Boolean =false
        val fileImage: ImageView =itemView.findViewById(ResourceIds.resIdU4)
        val selecting_circle: LinearLayoutCompat =itemView.findViewById(ResourceIds.resIdLb)
        val frammain: FrameLayout =itemView.findViewById(ResourceIds.resIdh4)
            val mainlinear: LinearLayoutCompat =itemView.findViewById(ResourceIds.resIdt7)
        val videoIcon: ImageView =itemView.findViewById(ResourceIds.resIdRd)
        val camera_icon: AppCompatImageView =itemView.findViewById(ResourceIds.resIdQ0)
        val selecting_number: TextView =itemView.findViewById(ResourceIds.resIdMb)

        /**
         * Selected: the circle is shown with the blue tint and the image shrinks inside the frame.
         * For example, width 300 gives a 240×240 image in a 300-high frame. Unselected: the circle
         * is hidden with the white tint and the image fills width × width.
         */
        fun bindSelection(chatItem: FileModel, isSelected: Boolean){
            if (isSelected){
                selecting_circle.visibility = View.VISIBLE

                fileImage.scaleType = ImageView.ScaleType.CENTER_CROP
                fileImage.layoutParams.height = width-60
                fileImage.layoutParams.width = width-60
                frammain.layoutParams.height = width


                ViewTintUtils.applyTint(selecting_circle, "#1758BA")
            }else{
                fileImage.scaleType = ImageView.ScaleType.CENTER_CROP
                selecting_circle.visibility = View.GONE
                fileImage.layoutParams.height = width
                fileImage.layoutParams.width = width
                frammain.layoutParams.height = width


                ViewTintUtils.applyTint(selecting_circle, "#ffffff")

            }

        }
                /**
                 * Read by an ItemDetailsLookup so the tracker learns which row was touched; the
                 * key is the FileModel at that row, so equal models count as one selection.
                 */
                val itemDetails:  ItemDetailsLookup.ItemDetails<FileModel>
            get() = object : ItemDetailsLookup.ItemDetails<FileModel>(){
                override fun getPosition(): Int {
                    return adapterPosition
                }

                override fun getSelectionKey(): FileModel? {
                    return mList[position]
                }
            }
    }
    /**
     * The id is the position itself, so ids follow rows rather than items when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


    // partial bind with the payload passed to notifyItemChanged
    override fun onBindViewHolder(holder: FileViewHolder, position: Int, payloads: MutableList<Any>) {
        // Camera cells ignore payloads; the super call falls through to the full two-argument
        // bind.
        if (mList[position].type == MessageType.CAMERA.toString()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if (payloads.isNotEmpty()) {
                // Only the first payload is examined. "Selection-Changed" redraws the selection
                // look and then runs the full bind through super. Any other payload must be the
                // Bundle built by updateSelectionText, because it is cast without a check.
                if (payloads[0].toString().equals("Selection-Changed")) {
                    val selected=tracker!!.selection.contains(mList[position])

                    holder.bindSelection(mList[position], selected)
                    super.onBindViewHolder(holder, position, payloads)
                } else {
                    val extras = payloads[0] as Bundle
                    val childCount = extras.getInt("selectionText")
                    // A positive count is shown in the circle, while zero or a missing key hides
                    // it, since getInt defaults to 0. For example, updateSelectionText(3, 2) makes
                    // row 3 show "2".
                    if (childCount > 0) {
                         holder.selecting_circle.visibility = View.VISIBLE
                        val selected=tracker!!.selection.contains(mList[position])
                        holder.bindSelection(mList[position], selected)
                        holder.selecting_number.text=childCount.toString()
                    } else {
                        val selected=tracker!!.selection.contains(mList[position])
                        holder.bindSelection(mList[position], selected)
                        holder.selecting_circle.visibility = View.GONE
                    }
                }
            }
            else {
                super.onBindViewHolder(holder, position, payloads)
            }
        }
    }

    /**
     * Positions outside the list are ignored; the count travels as a payload, so only that row's
     * selection badge is redrawn.
     */
    fun updateSelectionText(position: Int, childCount: Int) {
        if (position in mList.indices) {
            val extras = Bundle()
            extras.putInt("selectionText", childCount)
            notifyItemChanged(position, extras)
        }
    }

}
