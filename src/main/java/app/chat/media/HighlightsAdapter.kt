/*
 * Shows highlight covers after a fixed first slot that opens the add-highlight flow. Items come
 * from the list submitted to ListAdapter, and each adapter position past 0 maps to list index
 * position - 1. Tapping a cover passes the submitted list and that index to gotoHighlights.
 * Tapping the first slot calls goAddHighlight.
 */
package app.chat.media

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ContainerBinding
import app.binding.ImageItemBinding
import app.chat3.ApiConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import ir.velvania.mresalat.ui.api.dataclass.Highlights
import ir.velvania.mresalat.ui.utils.NameColorPalette

class HighlightsAdapter(
    private  val mList: List<Highlights>,
    private val showAddButton: Boolean,
    private val goAddHighlight:()->Unit,
    private val gotoHighlights:(List<Highlights>,Int)->Unit

) : ListAdapter<Highlights, RecyclerView.ViewHolder>(HighlightsDiffCallback()) {

    /**
     * Example: 3 submitted highlights give 4 rows, slot 0 included.
     */
    override fun getItemCount(): Int {
        return super.getItemCount() + 1 // دکمه اضافه کردن همیشه باشه
    }

    /**
     * View type 0 marks the add slot at position 0; every other position is a highlight.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }

    override fun submitList(list: List<Highlights>?) {
        // The diff reports list positions, one below the rows shown after the add slot, so every
        // row is bound again once the list is in.
        super.submitList(list) { notifyDataSetChanged() }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val view = ContainerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // With showAddButton false the slot is hidden but still takes position 0, so the index
            // shift does not change.
            if (!showAddButton) view.root.visibility = View.GONE
            return AddHighlightViewHolder(view, goAddHighlight)
        }
        val view = ImageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The click handler gets the list submitted to ListAdapter at the time of the tap.
        return HighlightViewHolder(view, { currentList },gotoHighlights)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HighlightViewHolder) {
            if (position > 0) {
                // Example: adapter position 3 shows list item 2, and 2 is also the index a tap
                // passes on.
                val realPosition = position - 1
                val item = getItem(realPosition)
                holder.bindHighlight(item!!,realPosition)
            }
        } else if (holder is AddHighlightViewHolder) {
            holder.bindAddButton()
        }
    }

    companion object

    class HighlightsDiffCallback : DiffUtil.ItemCallback<Highlights>() {
        /**
         * Rows match by highlightId; when the contents compare equal with ==, the row is not
         * rebound.
         */
        override fun areItemsTheSame(oldItem: Highlights, newItem: Highlights): Boolean {
            return oldItem.highlightId == newItem.highlightId
        }

        override fun areContentsTheSame(oldItem: Highlights, newItem: Highlights): Boolean {
            return oldItem == newItem
        }
    }


    class HighlightViewHolder(private val binding: ImageItemBinding,private val mList: () -> List<Highlights>,
                              private val gotoHighlights:(List<Highlights>,Int)->Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The background color is picked from the title; the letter view is filled and then
         * hidden, so the cover image is what shows.
         */
        fun bindHighlight(item: Highlights,index:Int) {
            val palette = NameColorPalette()
            val color=palette.pickColor(item.title)
            binding.photo.setBackgroundColor(color)

            // An empty title leaves the letter empty. The letter is set and then hidden right after.
            binding.titleText.text = item.title.firstOrNull()?.toString() ?: ""
            binding.subtitleText.text = item.title
            binding.titleText.visibility = View.GONE


            // The cover loads from ApiConfig.DOWNLOAD_URL joined with the cover's url, sized to
            // 100 by 100, with Glide caching both the source and the resized result on disk.
            Glide.with(itemView.context)
                .asDrawable()
                .load(ApiConfig.DOWNLOAD_URL + item.coverAddress.url)
                .thumbnail(Glide.with(itemView.context).asDrawable().sizeMultiplier(0.1f))
                .override(100, 100)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(binding.photo)

            // mList is a function, so each tap reads the list current at that moment.
            binding.container.setOnClickListener {
               gotoHighlights(mList(), index)
            }

        }


    }

    class AddHighlightViewHolder(private val binding: ContainerBinding,
                                 private val goAddHighlight:()->Unit) : RecyclerView.ViewHolder(binding.root) {

        fun bindAddButton() {
            binding.content.setOnClickListener{
                goAddHighlight()
            }
        }
    }
}
