/*
 * Cells are plain ImageViews created in code, each one third of the list's measured width tall.
 * Glide loads the chosen path appended to ApiConfig.DOWNLOAD_URL and keeps both the source and the
 * resized image on disk.
 */
package adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.chat3.ApiConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import ir.velvania.mresalat.DrawableIds
import ir.velvania.mresalat.ui.api.dataclass.PostWrapper

/**
 * A profile's posts as square cells: each shows the thumbnail of the post's first attachment (the
 * attachment itself when there is no thumbnail), or the placeholder for a text post.
 */
class PostsGridAdapter(private val posts: List<PostWrapper>) :
    RecyclerView.Adapter<PostsGridAdapter.CellViewHolder>() {

    class CellViewHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder {
        /**
         * On a list 1080 pixels wide a cell is 360 pixels tall; before the list is measured its
         * width is 0, so the cell falls back to wrapping its image.
         */
        val size = parent.measuredWidth.takeIf { it > 0 }?.div(3) ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val image = ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return CellViewHolder(image)
    }

    override fun onBindViewHolder(holder: CellViewHolder, position: Int) {
        val post = posts[position].post
        // A thumbnail with an empty url is skipped, but the attachment fallback is taken as it is,
        // so an empty attachment url also leads to the placeholder.
        val url = (post.attachmentThumbnail.firstOrNull { it.url.isNotEmpty() } ?: post.attachment.firstOrNull())?.url
        if (url.isNullOrEmpty()) {
            holder.image.setImageResource(DrawableIds.gridImagePlaceholder)
        } else {
            Glide.with(holder.image.context)
                .load(ApiConfig.DOWNLOAD_URL + url)
                .placeholder(DrawableIds.gridImagePlaceholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.image)
        }
    }

    override fun getItemCount(): Int = posts.size
}
