/*
 * Shows root comments in a RecyclerView, where the one comment whose replies are open hosts a
 * nested reply list. Callers change data through addComments, addReply, removeComment,
 * updateLikeState and updateCommentText. Each edits the adapter's own lists, then notifies with a
 * string payload. bindCommentPayloads turns each payload into a partial rebind, and an empty
 * payload list into a full bind. Reply data sits in replyList, set by setReplies, and a copy of it
 * feeds a ReplyAdapter built per bind, so every reply edit goes to both. Selection is one row
 * index kept in step with inserts and removals.
 */
package app.chat.media

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.DetailCardBinding
import ir.velvania.mresalat.ColorIds
import ir.velvania.mresalat.DrawableIds
import ir.velvania.mresalat.ui.adapterrecyclerview.PreCachingLayoutManager
import ir.velvania.mresalat.ui.api.postgetmodel.CommentList
import ir.velvania.mresalat.ui.api.postgetmodel.DateTime
import ir.velvania.mresalat.ui.utils.DateFormatter
import ir.velvania.mresalat.ui.utils.NameColorPalette

/**
 * The adapter edits mList in place by adding, inserting, removing and replacing, so the list
 * passed in changes along with the rows. The callbacks are handed unchanged to each ReplyAdapter
 * it builds, so reply rows report through the same handlers.
 */
class CommentAdapter(
    private val mList: MutableList<CommentList>,
    private val onItemLongPressed: (CommentList,isReply:Boolean) -> Unit,
    private val onSelectionCleared: () -> Unit,
    private val onItemLiked: (CommentList,isReply:Boolean) -> Unit,
    private val onReplyTo:(CommentList,String)->Unit,
    private val onReplyToReplyTo:(CommentList,String,String)->Unit,
    private val onShowMoreReply:(CommentList)->Unit,
) :
    RecyclerView.Adapter<CommentAdapter.CommentViewHolder>() {

    /**
     * Set from the parent of the most recently created holder; null until the first row is
     * inflated.
     */
    var context: Context? =null
    /**
     * Only setReplies assigns this, so addComments with isReply true and the reply branches of the
     * payloads need setReplies to have run first.
     */
    private lateinit var replyList: MutableList<CommentList>
    /**
     * Reassigned on every setupReplyList call, so it points at the nested list built last.
     */
    private  lateinit var replyAdapter: ReplyAdapter
    /**
     * Adapter position of the long-pressed row, or -1 for none; inserts and removals shift it so
     * it stays on the same comment.
     */
    private var selectedPosition = -1
    /**
     * Holds the isReply flag of the last remove, like or edit call; the matching payload branches
     * read it to choose reply or root handling.
     */
    private var showingReplies=false
    private var hasMoreReplies=false
    private var showMoreLabel=""
    /**
     * Text from the last updateCommentText call, read by the "updateCommentText" payload for
     * replies.
     */
    private var editedText=""
    /**
     * Id of the root comment whose replies are open, set by setReplies; only that row builds a
     * nested list.
     */
    private var repliesOf=""
    init {
        // Stable ids let RecyclerView keep each holder with its comment id across the inserts and
        // removals below.
        setHasStableIds(true)
    }


    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        bindCommentViewHolder(holder, position)
    }
    override fun onBindViewHolder(
        holder: CommentViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) { bindCommentPayloads(holder, position, payloads)





    }

    /**
     * A fresh ReplyAdapter is built each time the parent row binds, so a change to replyList
     * reaches the screen only when this runs again or the matching ReplyAdapter method is also
     * called.
     */
    private fun setupReplyList(recyclerView: RecyclerView) {
        // Work on a copy of the reply list
        val freshReplies = replyList.toMutableList()

        replyAdapter = ReplyAdapter(freshReplies,onItemLongPressed,onSelectionCleared,onItemLiked,onReplyTo,onReplyToReplyTo)

        recyclerView.layoutManager = PreCachingLayoutManager(recyclerView.context).apply {
            orientation = LinearLayoutManager.VERTICAL
            reverseLayout = false
        }

        recyclerView.adapter = replyAdapter
    }


    override fun getItemCount(): Int {
        return  mList.size

    }
    override fun getItemId(position: Int): Long {
        // Stable id from the comment id
        return mList[position].commentId.hashCode().toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // One view type: a holder follows its comment's stable id when rows move.
        return 0
    }


    /**
     * New comments are appended at the end; replies go to replyList under the comment named by
     * repliesOf. Example: with 10 rows and 5 new root comments, rows 10 to 14 are reported as
     * inserted.
     */
    fun addComments(newComments: List<CommentList>, isReply: Boolean) {
        val list = if (isReply) replyList else mList
        val start = list.size
        list.addAll(newComments)
        if (isReply) {
            // Replies are shown by the nested list, so its parent row rebuilds it.
            val parent = indexOfComment(repliesOf)
            if (parent > -1) notifyItemChanged(parent, "addReplies")
        } else notifyItemRangeInserted(start, newComments.size)

    }
    /**
     * A reply joins the open nested list only when commentId is the comment whose replies are
     * shown; a root comment goes to the top. Any exception inside is dropped. The finally block
     * still sends "replyAdded" to the row of commentId, which shows the replies button and calls
     * onShowMoreReply for that comment.
     */
    fun addReply(newComments: CommentList, commentId: String, isReply: Boolean) {
        try {


            if (isReply) {
                // Add only the new reply, and only to the shown replies of the comment it answers
                if (repliesOf == commentId) replyAdapter.addComment(newComments)
            } else {
                // A new root comment goes on top, so every existing row moves down by one and is
                // rebound so its captured position stays current.
                mList.add(0, newComments)
                // Example: a selection at row 2 becomes row 3 once the new comment takes row 0.
                if (selectedPosition != -1) selectedPosition++
                notifyItemInserted(0)
                // With 4 old rows the list now has 5, so rows 1 to 4 are the ones that moved.
                notifyItemRangeChanged(1, mList.size - 1)
            }

        }
        catch (e:Exception){
        }
        finally {
            // Refresh the parent comment
            indexOfComment(commentId).toString()
            notifyItemChanged(indexOfComment(commentId), "replyAdded")

        }
    }


    /**
     * Returns the row of the root comment with this id, or -1 when none has it; replies are not
     * searched.
     */
    fun indexOfComment(id: String): Int =
        mList.indexOfFirst { it.commentId == id }


    @SuppressLint("NotifyDataSetChanged")
    fun bindCommentViewHolder(holder: CommentViewHolder,  position: Int) {
        // All binding happens in bindCommentPayloads
    }

    /**
     * Only the first payload is checked, so any further payloads are ignored, and a string outside
     * the five handled leaves the row as it was. An empty payload list means a full bind.
     */
    fun bindCommentPayloads(holder: CommentViewHolder, position: Int, payloads: MutableList<Any>) {
        // The base implementation forwards to the two-argument onBindViewHolder, which ends in the
        // empty bindCommentViewHolder.
        super.onBindViewHolder(holder, position, payloads)
        val item = mList[position]
        val likedByMe=item.likeByMe
        if (payloads.isNotEmpty()) {

            when(payloads[0]) {
                "addReplies" -> {
                    val recyclerView = holder.binding.itemList
                    setupReplyList(recyclerView)

                    // Set label
                    holder.binding.retryButton.text = showMoreLabel

                    if (showMoreLabel == "بستن پاسخ\u200cها") {
                        // Nothing is done for the "close replies" label
                    }
                }

                "replyAdded" -> {

                    // Shown even if replyCount was 0 at the last full bind, since a reply now
                    // exists.
                    holder.binding.retryButton.visibility =
                        View.VISIBLE

                    holder.binding.retryButton.setOnClickListener {
                        onShowMoreReply(
                            item
                        )
                    }
                    // onShowMoreReply is also called once without a tap; posting runs it after
                    // this bind pass, so anything it sets off happens outside binding.
                    holder.itemView.post { onShowMoreReply(item) }
                }

                "likeComment" -> {
                    // The shown count adds one when the user has liked: likeCount 4 with likeByMe
                    // true shows 5. The full bind below uses the same rule.
                    val likeCount = if (item.likeByMe)
                        item.likeCount + 1
                    else item.likeCount
                    holder.binding.actionButton.isSelected = item.likeByMe
                    holder.binding.actionButton.setIconResource(DrawableIds.likeIcon)

                    holder.binding.actionButton.setIconTintResource(
                        if(item.likeByMe)
                            ColorIds.likedTint

                        else ColorIds.unlikedTint
                    )
                    // The listener is set again so a tap passes the updated copy of the comment,
                    // not the one captured at the last full bind.
                    holder.binding.actionButton.setOnClickListener {
                        onItemLiked(
                            item,
                            false
                        )
                    }

                    holder.binding.valueText.text = "$likeCount پسند"
                    if (showingReplies){
                        replyAdapter.updateLike(replyList[position].commentId, replyList[position].likeByMe, replyList[position].likeCount,
                            isReply = true)
                    }
                }

                "removeComment" -> {
                    if (showingReplies){
                        replyAdapter.removeComment(replyList[position].commentId, isReply = true)

                    }

                }

                "updateCommentText" -> {
                    if (showingReplies){
                        replyAdapter.updateText(replyList[position].commentId, editedText, isReply = true)

                    } else {
                        holder.binding.subtitleText.text = item.text
                    }

                }


            }
        }
        else {
            // Full bind: every view is set here, since a reused holder may still show another
            // comment's values.
            val createdAt: DateTime = item.createdAt
            val formattedDate = DateFormatter().format(createdAt)
            val palette = NameColorPalette()
            val commenterId = item.authorUserId
            val commenterName=item.authorUsername
            val commenterFullName=item.authorNickname
            val color=palette.pickColor(commenterFullName)
            val likeCount = if (likedByMe)
                item.likeCount + 1
            else item.likeCount

            // Bind main comment data
            with(holder.binding){

                avatarImage.setBackgroundColor(color)
                // An empty nickname leaves the initial empty.
                titleText.text = commenterFullName.firstOrNull()?.toString() ?: ""
                footerTitle.text = "@$commenterName"
                footerSubtitle.text = commenterFullName
                 actionButton.isSelected = likedByMe
                 actionButton.setIconResource(DrawableIds.likeIcon)

                actionButton.setIconTintResource(
                    if(likedByMe)
                       ColorIds.likedTint

                    else ColorIds.unlikedTint
                )
                subtitleText .text = item.text
                // Only the comment whose replies are open shows them; a reused row drops others'.
                if (item.commentId == repliesOf) setupReplyList(itemList) else itemList.adapter = null
                valueText.text = "$likeCount پسند "
                labelText.text = formattedDate


                // Likes and replies report the root comment with isReply false; the reply button
                // also passes the nickname.
                actionButton.setOnClickListener {
                    onItemLiked(
                        item, false
                    )
                 }

                // Reply button
                 secondaryButton.setOnClickListener {
                    onReplyTo(
                        item, commenterFullName
                    )
                }
                // Rows with replies show the button and get a click handler.
                if (item.replyCount>0) {
                    retryButton.visibility = View.VISIBLE
                    holder.binding.retryButton.setOnClickListener { onShowMoreReply(item) }
                }
                else {
                     retryButton.visibility =
                        View.GONE
                }

                 // The selected row gets its like and reply buttons disabled and the selected
                 // background.
                 actionButton.isEnabled = selectedPosition != position
                 secondaryButton.isEnabled = selectedPosition != position
                detailsLayout.setBackgroundColor(
                    if (selectedPosition == position)
                        ContextCompat.getColor(root.context, ColorIds.selectedBackground)
                    else
                        ContextCompat.getColor(root.context, ColorIds.cardBackground)
                )

                 detailsLayout.setOnLongClickListener {
                    // Toggle the selection of this comment
                    if (selectedPosition == position) {
                        selectedPosition = -1
                        onSelectionCleared()
                    } else {
                        selectedPosition = position
                        onItemLongPressed(
                            item,false
                        )

                    }

                    // Every row is rebound, so the old selection loses its highlight and the new
                    // one gains it.
                    notifyDataSetChanged()
                    true
                }
            }

        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = DetailCardBinding.inflate(inflater, parent, false)
        context=parent.context
        return CommentViewHolder(binding)
    }

    inner class CommentViewHolder(val binding: DetailCardBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * An unknown id changes nothing. The isReply flag is stored first so a later payload bind
     * takes the matching branch.
     */
    fun removeComment(commentId: String,isReply: Boolean) {

        showingReplies=isReply
        val targetList = if (isReply) replyList else mList
        val index= targetList.indexOfFirst { it.commentId == commentId }
        // Remove the item at this index (-1 if not found)
        if (index != -1) {
            targetList.removeAt(index)
            if (isReply) {
                if (::replyAdapter.isInitialized) replyAdapter.removeComment(commentId, isReply = true)
            } else {
                // Keeps the selection on the same comment: removing row 2 while row 5 is selected
                // moves it to 4, and removing the selected row clears it.
                if (index == selectedPosition) selectedPosition = -1 else if (index < selectedPosition) selectedPosition--
                // Update adapter
                notifyItemRemoved(index)
                /**
                 * The rows that shifted up are rebound in full so their captured positions stay
                 * current.
                 */
                notifyItemRangeChanged(index, targetList.size - index)
            }
        }
    }

    /**
     * The previous row gets a full rebind, which restores its background and buttons.
     */
    fun clearSelection() {
        val previous = selectedPosition
        selectedPosition = -1
        if (previous != -1) notifyItemChanged(previous)
    }
    /**
     * With append, the lists are merged by id: shown replies a, b plus page b, c give a, b, c,
     * with the first b kept.
     */
    fun setReplies(replies:List<CommentList>,commentId:String,newText: String, hasMoreReplies: Boolean, append: Boolean = false) {
        // Replaces the reply list with a copy, so later edits do not touch the caller's list; a
        // later page is appended to the replies shown, less those already shown.
        this.replyList = if (append) (replyList + replies).distinctBy { it.commentId }.toMutableList() else replies.toMutableList()
        this.showMoreLabel=newText
        this.hasMoreReplies=hasMoreReplies
        repliesOf = commentId
        val index = indexOfComment(commentId)
        // The parent row is refreshed with "addReplies", which rebuilds the nested list.
        if (index > -1) {
                 notifyItemChanged(index, "addReplies")


            }


    }
    /**
     * The matching comment is replaced by a copy with the new count and liked flag. A root row
     * gets the "likeComment" payload, while a reply is passed to the open nested list. An unknown
     * id changes nothing.
     */
    fun updateLikeState(commentId: String,likedByMe:Boolean,likeCount:Int,isReply: Boolean) {

        showingReplies=isReply
        val targetList = if (isReply) replyList else mList
            val index=targetList.indexOfFirst { it.commentId == commentId }
        
         if (index != -1) {
             targetList[index] = targetList[index].copy(likeCount = likeCount, likeByMe = likedByMe)
             if (!isReply) notifyItemChanged(index, "likeComment")
             else if (::replyAdapter.isInitialized) replyAdapter.updateLike(commentId, likedByMe, likeCount, isReply = true)
         }
    }

    /**
     * Same pattern as updateLikeState: the stored copy gets the new text, then the root row or the
     * nested list is updated.
     */
    fun updateCommentText(commentId: String,newText:String,isReply: Boolean) {
        editedText=newText

        showingReplies=isReply
        val targetList = if (isReply) replyList else mList

        val index=targetList.indexOfFirst { it.commentId == commentId }

        if (index != -1) {
            targetList[index] = targetList[index].copy(text = newText)
            if (!isReply) notifyItemChanged(index, "updateCommentText")
            else if (::replyAdapter.isInitialized) replyAdapter.updateText(commentId, newText, isReply = true)
        }
    }

}
