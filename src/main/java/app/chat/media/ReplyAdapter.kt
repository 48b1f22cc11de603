/*
 * Lists comment replies newest first with author initial, handle, nickname, text, age and like
 * count. Likes, replies, long-press selection and selection clearing are reported through the
 * constructor callbacks. One row at most is selected, tracked by `selectedPosition`, which
 * addComment and removeComment shift so it stays on the same comment. All drawing happens in the
 * payload overload of onBindViewHolder: with no payload it does a full bind, and with "updateLike"
 * from updateLike it redraws only the like button and count.
 */
package app.chat.media

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ProfileBinding
import ir.velvania.mresalat.ColorRes
import ir.velvania.mresalat.DrawableRes
import ir.velvania.mresalat.ui.api.postgetmodel.CommentList
import ir.velvania.mresalat.ui.utils.DateFormatter
import ir.velvania.mresalat.ui.utils.NameColorPalette

class ReplyAdapter(
    private var mList: MutableList<CommentList>,
    private val onItemLongPressed: (CommentList, Boolean) -> Unit,
    private val onSelectionCleared: () -> Unit,
    private val onItemLiked: (CommentList, Boolean) -> Unit,
    private val onReplyTo: (CommentList, String) -> Unit,
    private val onReplyToReplyTo: (CommentList, String, String) -> Unit
) : RecyclerView.Adapter<ReplyAdapter.CommentViewHolder>() {
    /**
     * Holds NO_POSITION when nothing is selected; the selected row is highlighted and its like and
     * reply buttons are disabled.
     */
    private var selectedPosition: Int = RecyclerView.NO_POSITION

    init {
        setHasStableIds(true)
    }

    // This method adds a new comment to the adapter and updates the RecyclerView
    fun addComment(newComments: CommentList) {
        // Add the new comment to the top of the list (index 0)
        mList.add(0, newComments)
        // Inserting at the top pushes the selected comment down one row, for example from 2 to 3.
        if (selectedPosition != RecyclerView.NO_POSITION) selectedPosition++
        // Existing rows shift down by one and are rebound so their captured positions stay current.
        notifyItemInserted(0)  // Notify RecyclerView that a new item is added
        notifyItemRangeChanged(1, mList.size - 1)

    }

    override fun getItemCount(): Int = mList.size
    var context: Context?=null

    /**
     * The id comes from the commentId hash, so comments with equal ids, or ids whose hashes
     * collide, share an item id.
     */
    override fun getItemId(position: Int): Long {
        return mList[position].commentId.hashCode().toLong()
    }

    /**
     * Each position gets its own view type, so holders are reused only for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val binding = ProfileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CommentViewHolder(binding)
    }


    /**
     * Left empty because RecyclerView calls the payload overload, and that overload's super call
     * lands here.
     */
    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {

    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        val comment = mList[position]
        val isLiked = comment.likeByMe
        if (payloads.isNotEmpty()) {
            when(payloads[0]) {
                "updateLike" -> {
              // The shown count adds one when likeByMe is true, so likeCount 4 with likeByMe true
              // shows 5; the full bind uses the same rule.
              val detailText = if (comment.likeByMe) comment.likeCount + 1 else comment.likeCount
                    holder.binding.editButton.setSelected(comment.likeByMe)
                    holder.binding.editButton.setIconResource(DrawableRes.drawableN)
                    holder.binding.editButton.setIconTintResource(if (comment.likeByMe) ColorRes.color24 else ColorRes.color23)
                    // The listener is reattached so it captures the updated copy of the comment
                    // rather than the one from an earlier bind; it always passes true, and the
                    // current state is in comment.likeByMe.
                    holder.binding.editButton.setOnClickListener {
                        onItemLiked(comment, true)
                    }
                    holder.binding.detailText.text = "$detailText \u067e\u0633\u0646\u062f"
                }
                "addReplies" -> {
                }
            }
        } else {
        // initial bind
        val postAge = DateFormatter().formatPostAge(comment.createdAt)
        val nameColorPalette = NameColorPalette()
        val authorUserId = comment.authorUserId
        val authorUsername = comment.authorUsername
        val authorNickname = comment.authorNickname
        val authorColor=nameColorPalette.pickColor(authorNickname)
        val comment_numbers_text = comment.text
        val likeCount = comment.likeCount
        val likeTotal = if (isLiked) likeCount + 1 else likeCount
        with(holder.binding){
            avatar.setBackgroundColor(authorColor)
            // An empty nickname leaves the initial empty.
            nameText.text = authorNickname.firstOrNull()?.toString() ?: ""
            captionText.text = "@"+authorUsername
           footerCaption.text = authorNickname
            editButton.setSelected(isLiked)
            editButton.setIconResource(DrawableRes.drawableN)
            editButton.setIconTintResource(if (isLiked) ColorRes.color24 else ColorRes.color23)
            emailText.text = comment_numbers_text
           detailText.text = "$likeTotal \u067e\u0633\u0646\u062f "

           infoText.text = postAge
            editButton.setOnClickListener {
                onItemLiked(comment,true)
            }
            actionButton.setOnClickListener {
                onReplyToReplyTo(comment,authorNickname,"")
            }
            // Disabling both buttons on the selected row keeps likes and replies off a comment
            // while it is selected.
            actionButton.setEnabled(selectedPosition != position)
            editButton.setEnabled(selectedPosition != position)
            if (selectedPosition==position){
                root.setBackgroundColor(androidx.core.content.ContextCompat.getColor(root.context,
                    ColorRes.color7))

            }else{
                root.setBackgroundColor(androidx.core.content.ContextCompat.getColor(root.context,
                    ColorRes.color30))
            }

            // The position used here is the one captured at bind time, which is why addComment and
            // removeComment rebind the rows they shift. Pressing the selected row again clears the
            // selection, and pressing any other row moves it there. notifyDataSetChanged then
            // redraws every row so the old highlight goes away.
            root.setOnLongClickListener{
                // If the same item is long-pressed again, reset selection and rebind
                if (selectedPosition == position) {
                    selectedPosition = RecyclerView.NO_POSITION
                    onSelectionCleared()
                } else {
                    // Set new selected position
                    selectedPosition = position
                    onItemLongPressed(comment,true)
                }
                // Notify RecyclerView to refresh the view (updates highlighted item)
                notifyDataSetChanged()
                true // Consume the long-click event
            }
        }
        }
    }


    // Method to remove a comment by ID from the list
    fun removeComment(commentId: String, isReply: Boolean) {
        // Only the first comment with a matching id is removed.
        val index = mList.indexOfFirst { it.commentId == commentId }
        if (index != -1) {
             mList.removeAt(index)
            // Removing the selected comment clears the selection without calling
            // onSelectionCleared. Removing one above it shifts the selection up, for example from
            // 5 to 4 when row 2 is removed.
            if (index == selectedPosition) {
                selectedPosition = RecyclerView.NO_POSITION
            } else if (selectedPosition != RecyclerView.NO_POSITION && index < selectedPosition) {
                selectedPosition--
            }
            notifyItemRemoved(index)
            // After removal, mList.size - index is the number of rows from the removed slot
            // onward. For example, 10 rows minus row 3 leaves 9, so rows 3 to 8 are rebound.
            notifyItemRangeChanged(index, mList.size - index) // Update positions after removal
        }
    }
    fun updateLike(commentId: String,isLikedByMe: Boolean, newLikeCount: Int, isReply: Boolean) {
        val index = mList.indexOfFirst { it.commentId == commentId }
        if (index != -1) {
            // The entry is replaced with an edited copy, and the "updateLike" payload limits the
            // redraw to the like button and count.
            val comm = mList[index].copy(
                likeByMe = isLikedByMe,
                likeCount = newLikeCount
            )
            mList[index] = comm
            notifyItemChanged(index, "updateLike")
        }
    }
    fun updateText(commentId: String, newText: String, isReply: Boolean) {
        val index = mList.indexOfFirst { it.commentId == commentId }
        if (index != -1) {
            val comm = mList[index].copy(
                text = newText,
            )
            mList[index] = comm
            // No payload is passed, so the row gets a full bind that redraws the new text.
            notifyItemChanged(index)
        }
    }


    inner class CommentViewHolder(val binding: ProfileBinding) :
        RecyclerView.ViewHolder(binding.root)
}
