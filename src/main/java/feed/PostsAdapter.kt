/*
 * Diffs the feed list by postId. When only likedByUser and likeCount differ, getChangePayload
 * returns LIKE, and the row gets bindLikes instead of a full bind. updateLikeCount produces that
 * case: it copies the matching post with the new like values and submits the new list. Every
 * holder shares exoPlayerManager, and a recycled holder releases its player.
 */
package feed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.binding.PostItemBinding
import ir.velvania.mresalat.ui.api.postgetmodel.GramHomeResponsePostsModel
import player.ExoPlayerManager

/**
 * The home feed's posts. Each row is a PostViewHolder sharing one ExoPlayerManager; a like change
 * rebinds only the like views of its row (payload LIKE), leaving the pager and playback alone.
 */
class PostsAdapter(
    private val exoPlayerManager: ExoPlayerManager,
    private val onLikeClick: (GramHomeResponsePostsModel) -> Unit,
    private val onCommentClick: (GramHomeResponsePostsModel) -> Unit,
    private val onRepostClick: (GramHomeResponsePostsModel) -> Unit,
    private val onSaveClick: (GramHomeResponsePostsModel) -> Unit,
    private val onSendClick: (GramHomeResponsePostsModel, Int) -> Unit,
    private val onPostClick: (GramHomeResponsePostsModel) -> Unit,
    private val onLikesCountClick: (GramHomeResponsePostsModel) -> Unit,
    private val onProfileClick: (GramHomeResponsePostsModel) -> Unit
) : ListAdapter<GramHomeResponsePostsModel, PostViewHolder>(DIFF) {

    companion object {
        private const val PAYLOAD_LIKE = "LIKE"

        private val DIFF = object : DiffUtil.ItemCallback<GramHomeResponsePostsModel>() {
            // postId decides identity, so an updated copy of a post counts as the same row and is
            // shown as a change rather than a new row.
            override fun areItemsTheSame(oldItem: GramHomeResponsePostsModel, newItem: GramHomeResponsePostsModel) =
                oldItem.post.postId == newItem.post.postId

            // Uses the models' own equality, so any differing property makes the row count as
            // changed.
            override fun areContentsTheSame(oldItem: GramHomeResponsePostsModel, newItem: GramHomeResponsePostsModel) =
                oldItem == newItem

            override fun getChangePayload(oldItem: GramHomeResponsePostsModel, newItem: GramHomeResponsePostsModel): Any? =
                if (oldItem.copy(likedByUser = newItem.likedByUser, post = oldItem.post.copy(likeCount = newItem.post.likeCount)) == newItem)
                    PAYLOAD_LIKE else null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {
        val binding = PostItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PostViewHolder(
            binding, exoPlayerManager, onLikeClick, onCommentClick, onRepostClick, onSaveClick,
            onSendClick, onPostClick, onLikesCountClick, onProfileClick
        )
    }

    override fun onBindViewHolder(holder: PostViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onBindViewHolder(holder: PostViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list, which RecyclerView passes for a full rebind, falls through to
        // bind.
        if (payloads.contains(PAYLOAD_LIKE)) holder.bindLikes(getItem(position)) else onBindViewHolder(holder, position)
    }

    override fun onViewRecycled(holder: PostViewHolder) {
        super.onViewRecycled(holder)
        // Releases the row's player when the view goes to the pool, so a reused row does not carry
        // the previous post's playback.
        holder.releasePlayer()
    }

    /** Shows the like state the server confirmed for one post. */
    fun updateLikeCount(postId: String, liked: Boolean, likeCount: Int) {
        // Builds a new list instead of changing items in place, so DiffUtil can compare old and
        // new. An unknown postId leaves every item equal, and nothing rebinds.
        submitList(currentList.map {
            if (it.post.postId == postId) it.copy(likedByUser = liked, post = it.post.copy(likeCount = likeCount)) else it
        })
    }
}
