/*
 * Lays out a flat list of explore items as a grid of rows with up to three images each. Adapter
 * position p covers items 3p through 3p+2, so the row count is the item count divided by three,
 * rounded up. The view type cycles through four values by position, each with its own row layout
 * and holder class. Every holder sizes its three ImageViews from myWidth / 3, and two holders
 * double the third view. Every holder loads each item's first attachment from
 * ApiConfig.DOWNLOAD_URL through Glide.
 */
package app.chat.media

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.chat3.ApiConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import ir.velvania.mresalat.DrawableIds
import ir.velvania.mresalat.LayoutRes
import ir.velvania.mresalat.ViewIds
import ir.velvania.mresalat.ui.api.dataclass.ExploreResponseModel
import kotlin.math.ceil
import kotlin.math.min

/**
 * The items list and the row width in pixels are passed in; myWidth is handed to every holder to
 * size its images.
 */
class ImageGridAdapter(
    private val items: MutableList<ExploreResponseModel>,
    val myWidth: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The four row styles repeat every four rows. For example, position 5 gives 5 % 4 = 1, which
     * is type 2 and a ScaledRowHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position % 4) {
            0 -> 1 // Row type 1
            1 -> 2 // Row type 2
            2 -> 3 // Row type 3
            else -> 4 // Row type 4
        }
    }

    /**
     * Types 1, 2 and 3 pick their own layouts and holders. Any other value falls to the large row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> SquareRowHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.squareImageRow, parent, false),myWidth)
            2 -> ScaledRowHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.scaledImageRow, parent, false),myWidth)
            3 -> FilteredRowHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.filteredImageRow, parent, false),myWidth)
            else -> LargeRowHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.largeImageRow, parent, false),myWidth)
        }
    }

    /**
     * Slices this row's items out of the flat list. For example, with 7 items at position 2, start
     * = 6 and end = min(9, 7) = 7, so the last row gets a single item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val start = position * 3
        val end = min(start + 3, items.size)
        val rowItems = items.subList(start, end)

        when (holder) {
            is SquareRowHolder -> holder.bind(rowItems)
            is ScaledRowHolder -> holder.bind(rowItems)
            is FilteredRowHolder -> holder.bind(rowItems)
            is LargeRowHolder -> holder.bind(rowItems)
        }
    }

    /**
     * For example, 7 items give ceil(7 / 3.0) = 3 rows, and the last row is partial.
     */
    override fun getItemCount(): Int {
        return if (items.isNotEmpty()) ceil(items.size / 3.0).toInt() else 0
    }

    /**
     * First row style, with three equal squares.
     */
    class SquareRowHolder(itemView: View,myWidth: Int) : RecyclerView.ViewHolder(itemView) {
        private val imageViews: List<ImageView> = itemView.run {
            listOf(
                findViewById(ViewIds.firstImage),
                findViewById(ViewIds.secondImage),
                findViewById(ViewIds.thirdImage)
            )
        }

        /**
         * Integer division drops any remainder. For example, myWidth 1000 gives 333 per image, and
         * one pixel of the row stays unfilled.
         */
        val imageSize = myWidth / 3  // Square items

        fun bind(data: List<ExploreResponseModel>) {
            imageViews[0].layoutParams.apply {
                width=imageSize
                height=imageSize
            }
            // Assigning the mutated params back goes through setLayoutParams, which requests a new
            // layout. Changing the fields alone would not be applied.
            imageViews[0].layoutParams=imageViews[0].layoutParams
            imageViews[1].layoutParams.apply {
                width=imageSize
                height=imageSize
            }
            imageViews[1].layoutParams=imageViews[1].layoutParams
            imageViews[2].layoutParams.apply {
                width=imageSize
                height=imageSize
            }
            imageViews[2].layoutParams=imageViews[2].layoutParams
            // Only the first data.size views are touched. In a short last row, the views past the
            // data keep whatever visibility and image they had before.
            data.forEachIndexed { index, image ->
                imageViews[index].visibility = View.VISIBLE
                // An item without attachments is made visible, but no load starts, so the view
                // keeps its current drawable.
                if (image.attachment.isNotEmpty()) {
                    // override(120, 120) decodes at 120×120 whatever the view's size.
                    // thumbnail(0.7f) shows a 70% version first, and DiskCacheStrategy.ALL caches
                    // both the source and the resized result.
                    Glide.with(itemView.context)
                        .load(ApiConfig.DOWNLOAD_URL+image.attachment[0].url)
                        .thumbnail(0.7f)
                        .override(120, 120)
                        .placeholder(DrawableIds.gridImagePlaceholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageViews[index])
                }
            }
        }
    }

    /**
     * Second row style, where the third view is twice the size of the others.
     */
    class ScaledRowHolder(itemView: View,myWidth: Int) : RecyclerView.ViewHolder(itemView) {
        private val imageViews: List<ImageView> = itemView.run {
            listOf(
                findViewById(ViewIds.firstImage),
                findViewById(ViewIds.secondImage),
                findViewById(ViewIds.thirdImage)
            )
        }

        val imageSize = myWidth / 3  // Square items

        fun bind(data: List<ExploreResponseModel>) {

            imageViews[0].layoutParams.apply {
                width=imageSize
                height=imageSize
            }
            imageViews[0].layoutParams=imageViews[0].layoutParams

            imageViews[1].layoutParams.apply {
                width=imageSize
                height=imageSize
            }
            imageViews[1].layoutParams=imageViews[1].layoutParams
            imageViews[2].layoutParams.apply {
                // For example, myWidth 1080 gives 360 for the first two views and 720 for the
                // third.
                width=imageSize*2
                height=imageSize*2
            }

            imageViews[2].layoutParams=imageViews[2].layoutParams
            data.forEachIndexed { index, image ->
                imageViews[index].visibility = View.VISIBLE
                // An image loads only when the item has at least one attachment, and only the
                // first one is used.
                if(data.size>index && imageViews.size>index && image.attachment.size>0){
                    Glide.with(itemView.context)
                        .load(ApiConfig.DOWNLOAD_URL+image.attachment[0].url)
                        .thumbnail(0.7f)
                        .override(120, 120)
                        .placeholder(DrawableIds.gridImagePlaceholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageViews[index])
                }

            }
        }
    }

    /**
     * Third row style, with three equal squares. It is the only holder that hides a view whose
     * item has no attachment.
     */
    class FilteredRowHolder(itemView: View,myWidth: Int) : RecyclerView.ViewHolder(itemView) {
        private val imageViews: List<ImageView> = itemView.run {
            listOf(
                findViewById(ViewIds.firstImage),
                findViewById(ViewIds.secondImage),
                findViewById(ViewIds.thirdImage)
            )
        }

        val imageSize = myWidth / 3

        fun bind(data: List<ExploreResponseModel>) {
            imageViews[0].layoutParams.apply {
                width = imageSize
                height = imageSize
            }
            imageViews[0].layoutParams = imageViews[0].layoutParams

            imageViews[1].layoutParams.apply {
                width = imageSize
                height = imageSize
            }
            imageViews[1].layoutParams = imageViews[1].layoutParams

            imageViews[2].layoutParams.apply {
                width = imageSize
                height = imageSize
            }
            imageViews[2].layoutParams = imageViews[2].layoutParams
            data.forEachIndexed { index, image ->
                val currentImage=image.attachment
                if (!currentImage.isEmpty()) {
                    // Visibility is set on both branches, so a recycled holder never shows an old
                    // image for an item without attachments.
                    imageViews[index].visibility = View.VISIBLE
                    Glide.with(itemView.context)
                        .load(ApiConfig.DOWNLOAD_URL+currentImage[0].url)
                        .thumbnail(0.7f)
                        .override(120, 120)
                        .placeholder(DrawableIds.gridImagePlaceholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageViews[index])
                } else {
                    imageViews[index].visibility = View.GONE
                }
            }
        }
    }

    /**
     * Fourth row style, sized like the second style with a double-size third view.
     */
    class LargeRowHolder(itemView: View,myWidth: Int) : RecyclerView.ViewHolder(itemView) {
        private val imageViews: List<ImageView> = itemView.run {
            listOf(
                findViewById(ViewIds.firstImage),
                findViewById(ViewIds.secondImage),
                findViewById(ViewIds.thirdImage)
            )
        }

        val imageSize = myWidth / 3

        fun bind(data: List<ExploreResponseModel>) {
            imageViews[0].layoutParams.apply {
                width=imageSize
                height=imageSize
            }
            imageViews[0].layoutParams=imageViews[0].layoutParams

            imageViews[1].layoutParams.apply {
                width=imageSize
                height=imageSize
            }
            imageViews[1].layoutParams=imageViews[1].layoutParams

            // The third view gets imageSize * 2 on each side, the same as in ScaledRowHolder.
            imageViews[2].layoutParams.apply {
                width=imageSize*2
                height=imageSize*2
            }
            imageViews[2].layoutParams=imageViews[2].layoutParams
            data.forEachIndexed { index, image ->
                imageViews[index].visibility = View.VISIBLE
                if (image.attachment.isNotEmpty()) {
                    Glide.with(itemView.context)
                        .load(ApiConfig.DOWNLOAD_URL+image.attachment[0].url)
                        .thumbnail(0.7f)
                        .override(120, 120)
                        .placeholder(DrawableIds.gridImagePlaceholder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageViews[index])
                }
            }
        }
    }

    companion object
}
