/*
 * Shows one post's comments in a bottom sheet, loads them from the server ten at a time as the
 * list scrolls, and lets the user post, edit, delete, like and reply to comments and page through
 * replies. The adapter is given callbacks such as showAction, replyTo, replyToReplyTo, commentLike
 * and showReplies. They switch between three panels through updateVisibility and can replace the
 * submit button's click listener, which resetSelectionAndView, the reply-row button and
 * sendComment's finally block put back. The scroll listener and loadComments share page and
 * isLoading, and showReplies and loadReplies share replyCommentId, replyPage and endOfList.
 * isLoading also guards reply loading, so a comment page in flight blocks a reply page.
 */
package ir.velvania.mresalat.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.MainPanelBinding
import app.chat.media.CommentAdapter
import app.chat3.ApiConfig.LikeAction
import app.chat3.ApiConfig.ReactionTarget
import app.chat3.TokenKeys
import api.service.ApiClient
import api.service.MessengerApi
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.adapterrecyclerview.PreCachingLayoutManager
import ir.velvania.mresalat.ui.api.postgetmodel.CommentList
import ir.velvania.mresalat.ui.api.postgetmodel.GramSendCommentBodyModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramUpdateCommentBodyModel
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.LikeSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CommentBottomSheet : BottomSheetDialogFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so binding throws outside that window;
     * coroutine code that may finish later checks _binding instead.
     */
    private var _binding: MainPanelBinding? = null
    private val binding get() = _binding!!
    /**
     * Created only in setupAdapter, after the first page loads successfully; as a lateinit
     * property, any use before that throws.
     */
    private lateinit var adapter: CommentAdapter
    private var postId: String? = null
    /**
     * Set by the edit button in showAction and read by submitListener to choose between editing
     * and posting.
     */
    private var isEditing = false
    /**
     * One guard for both the comment pager and loadReplies, cleared in each request's finally
     * block.
     */
    private var isLoading = false
    /**
     * Set by showAction; deleteComment uses it to pick which id to remove, and updateComment uses
     * it to pick the list to update.
     */
    private var isReply = false
    private var editCommentId: String? = null
    /**
     * Zero-based page of top-level comments. The scroll listener advances it before requesting,
     * and loadComments steps it back when that request fails.
     */
    private var page = 0
    private var replyPage = 0
    /**
     * Comment whose replies are currently open; the empty string means none has been opened yet.
     */
    private var replyCommentId = ""
    private var textWatcher: TextWatcher? = null
    /**
     * True from replyTo or replyToReplyTo until sendComment finishes; only then is a reply id put
     * into the request body.
     */
    private var replyMode: Boolean = false
    /**
     * Applies only to the replies of replyCommentId; set when a short page of replies comes back.
     */
    private var endOfList: Boolean = false
    /**
     * Default post-or-edit action, kept in a field so it can be restored after reply mode replaces
     * the button's listener.
     */
    private var submitListener: View.OnClickListener? = null

    companion object {
        /**
         * The post id travels in the fragment arguments under "post_id" and is read back in
         * onCreate, so it is kept when the fragment is recreated.
         */
        fun newInstance(postId: String): CommentBottomSheet {
            val fragment = CommentBottomSheet()
            val args = Bundle()
            args.putString("post_id", postId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val displayMetrics = resources.displayMetrics
        val height = displayMetrics.heightPixels
        // Sets the dialog window to full screen height; onCreateView does the same.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A window feature must be requested before the dialog's content is set, which is why it
        // is done here as the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment applies the style only if it is set before the dialog is created, hence
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialog)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        postId = arguments?.getString("post_id")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = MainPanelBinding.inflate(inflater, container, false)
        // Requests page 0 with size 10 and firstLoad 0, so the result builds the adapter. If no
        // post id was passed, nothing is loaded.
        postId?.let { loadComments(it, page, 10, 0) }
        val displayMetrics = resources.displayMetrics
        val height = displayMetrics.heightPixels
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)

        // Load the next page once the list is scrolled within 10 items of its end
        binding.recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val totalItemCount = layoutManager.itemCount
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                // For example, with 25 items loaded and item 15 last visible, 15 + 10 >= 25
                // triggers a load. With only the first 10 items loaded, any scroll triggers one.
                val endHasBeenReached = lastVisibleItem + 10 >= totalItemCount
                if (!isLoading && endHasBeenReached) {
                    isLoading = true
                    // The page is advanced before the request; loadComments steps it back if the
                    // request fails, so the next scroll asks for the same page again.
                    page++
                    loadComments(postId ?: "", page, 10, 1)
                }
            }
        })
        setupInputListeners()
        return binding.root
    }

    override fun onDestroyView() {
        // Listeners are detached while the binding still exists, before it is cleared below.
        binding.footerSection.inputField.removeTextChangedListener(textWatcher)
        binding.headerSection.buttonOne.setOnClickListener(null)
        binding.buttonRow.button.setOnClickListener(null)
        _binding = null
        super.onDestroyView()
    }

    /**
     * A firstLoad of 0 replaces the list through setupAdapter, and any other value appends through
     * addComments. Only the content of the response's comments is used, and a null body changes
     * nothing.
     */
    private fun loadComments(postId: String, page: Int, pageSize: Int, firstLoad: Int) {
        val api = ApiClient.getInstance().create(MessengerApi::class.java)
        val bearerToken = getBearerToken()
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = api.getComments(bearerToken, postId, page, pageSize)
                if (response.isSuccessful) {
                    response.body()?.comments?.let { commentResponse ->
                        if (firstLoad == 0) {
                            setupAdapter(commentResponse.content)
                        } else {
                            addComments(commentResponse.content, false)
                        }
                    }
                } else {
                    handleError(response.code())
                    // The parameter page shadows the field, so the rollback has to name the
                    // fragment's field explicitly.
                    if (firstLoad != 0) this@CommentBottomSheet.page--
                }
            } catch (e: Exception) {
                e.localizedMessage
                if (firstLoad != 0) this@CommentBottomSheet.page--
            } finally {
                // Cleared after success and failure alike, so the scroll listener can request
                // again.
                isLoading = false
            }
        }
    }

    /**
     * Copies the first page into a mutable list the adapter can grow. It wires the fragment's
     * callbacks into the adapter and installs a vertical, top-to-bottom layout manager.
     */
    private fun setupAdapter(comments: List<CommentList>) {
        val mutableList = comments.toMutableList()
        adapter = CommentAdapter(
            mutableList, this::showAction, this::resetSelectionAndView, this::commentLike, this::replyTo, this::replyToReplyTo,
            this::showReplies,
        )
        binding.recycler.apply {
            layoutManager =
                PreCachingLayoutManager(requireContext()).apply {
                    orientation = RecyclerView.VERTICAL
                    reverseLayout = false
                }
            adapter = this@CommentBottomSheet.adapter
            itemAnimator = DefaultItemAnimator()
        }
    }

    /**
     * An empty commentId with isReply false adds a top-level comment; otherwise the adapter places
     * the new comment under commentId.
     */
    private fun addNewComment(newComment: CommentList, commentId: String, isReply: Boolean) {
        adapter.addReply(newComment, commentId, isReply)
        binding.recycler.apply {
            itemAnimator = DefaultItemAnimator()
        }
    }

    private fun addComments(newComments: List<CommentList>, isReply: Boolean) {
        adapter.addComments(newComments, isReply)
    }

    /**
     * Toggles the like: a comment already liked by the user gets UNLIKE, any other comment gets
     * LIKE. The adapter is updated only in the success callback, with the like count the comment
     * held before the toggle.
     */
    private fun commentLike(comment: CommentList, isReply: Boolean) {
        val api = ApiClient.getInstance().create(MessengerApi::class.java)
        val reactionSender = LikeSender(api = api, tokenFetcher = { getBearerToken() })
        val targetReactionAction =
            if (comment.likeByMe) LikeAction.UNLIKE else LikeAction.LIKE
        reactionSender.sendReaction(
            reactionTarget = ReactionTarget.COMMENT,
            commentId =  comment.commentId,
            action = targetReactionAction,
            newCountLike = comment.likeCount,
        ) { success ->
            if (success) {
                val isReacted = (targetReactionAction == LikeAction.LIKE)
                adapter.updateLikeState(comment.commentId, isReacted, comment.likeCount, isReply)
            }
        }
    }

    /**
     * The input is cleared and submit disabled before the request; the text watcher enables submit
     * again once the user types. The adapter's text changes only when the server returns a body,
     * in the list chosen by the isReply field.
     */
    private fun updateComment(commentId: String, newText: String) {
        val api = ApiClient.getInstance().create(MessengerApi::class.java)
        val bearerToken = getBearerToken()
        binding.footerSection.inputField.text!!.clear()
        binding.footerSection.submitButton.isEnabled = false
        val gramUpdateCommentBodyModel = GramUpdateCommentBodyModel(newText, "Edited!", emptyList())
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = api.editComment(bearerToken, gramUpdateCommentBodyModel, commentId)
                if (response.isSuccessful) {
                    if (response.body() != null) {
                        adapter.updateCommentText(commentId, newText, isReply)
                    }
                }
            } catch (e: Exception) {
                e.localizedMessage
            }
        }
    }

    /**
     * Asks for two replies per page. Calls are ignored while any load is running or after this
     * comment's replies reached their end.
     */
    private fun loadReplies(comment: CommentList, pageNo: Int) {
            if (isLoading || endOfList) return
            isLoading = true
            val api = ApiClient.getInstance().create(MessengerApi::class.java)
            val gramToken = getBearerToken()
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = api.getCommentReplies(gramToken, comment.postId, comment.commentId, pageNo, 2)
                    if (response.isSuccessful) {
                        response.body()?.also { body ->
                            val replies = body.comments.content
                            val pageable = body.comments.pageable
                            val pageSize = replies.size
                            val commentPageSize = pageable.pageSize
                            // A short page marks the end. For example, if the page size is 2 and
                            // only 1 reply comes back, endOfList is set and the adapter gets the
                            // final label. A full page keeps the "more" label and advances the
                            // replies' own page counter. Pages after the first are appended.
                            if (pageSize < commentPageSize) {
                                endOfList = true
                                // The last argument, pageNo > 0, makes pages after the first
                                // append rather than replace.
                                adapter.setReplies(replies, comment.commentId, "پایان لیست", true, pageNo > 0)
                            } else {
                                adapter.setReplies(replies, comment.commentId, "نمایش بیشتر", false, pageNo > 0)
                                // Advanced only after a full page, so the next request asks for
                                // the following page.
                                replyPage++
                            }
                        }
                    } else {
                        handleError(response.code())
                    }
                } catch (e: Exception) {
                    e.localizedMessage
                } finally {
                    isLoading = false
                }
            }
    }

    /**
     * Preferences are initialized on every call, which needs an attached context. If no token is
     * stored, the header still carries the default value after the prefix.
     */
    private fun getBearerToken(): String {
        AppPreferences.initialize(requireContext())
        return "Bearer " + (AppPreferences.preferences.getString(TokenKeys.accessToken, "0") as String)
    }

    private fun handleError(errorCode: Int) {
        when (errorCode) {
            200, 500, 403, 400, 404, 405, 401 -> {
            }
            else -> {
                "Unexpected error: $errorCode"
            }
        }
    }

    /**
     * The id sent to the server is always commentId. The id removed from the adapter depends on
     * the isReply field from the last showAction: replyCommentId for a reply, commentId otherwise.
     */
    private fun deleteComment(commentDetails: CommentList) {
        val api = ApiClient.getInstance().create(MessengerApi::class.java)
        val gramToken = getBearerToken()
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = api.deleteComment(gramToken, commentDetails.commentId)
                if (response.isSuccessful) {
                    adapter.removeComment(
                        if (isReply) commentDetails.replyCommentId else commentDetails.commentId,
                        isReply,
                    )
                    // context may be null if the fragment detached before the response arrived.
                    Toast.makeText(context, "پیام مورد نظر با موفقیت حذف شد.", Toast.LENGTH_SHORT).show()
                } else {
                    handleError(response.code())
                }
            } catch (e: Exception) {
                e.localizedMessage
            }
        }
    }

    /**
     * Hides the action header, shows the reply row with the author's name, and swaps the submit
     * listener. The next tap replies to this comment, using its commentId as both reply ids, until
     * sendComment or the reply-row button restores the default listener.
     */
    private fun replyTo(commentDetails: CommentList, authorName: String) {
        replyMode = true
        updateVisibility(panel1 = false, panel2 = true, panel3 = true)
        binding.buttonRow.label.setText(authorName)

        binding.footerSection.submitButton.setOnClickListener {
            val commentText = binding.footerSection.inputField.text.toString()
            // Blank or whitespace-only text is ignored and reply mode stays on.
            if (!commentText.isBlank()) {
                sendComment(commentDetails.postId, commentDetails.commentId, commentDetails.commentId, commentDetails.authorUserId, commentDetails.authorUsername, commentText)
            }
        }
    }

    /**
     * Works like replyTo, but both reply ids sent are commentDetails.replyCommentId, and the name
     * shown is replyAuthorName.
     */
    private fun replyToReplyTo(
        commentDetails: CommentList,
        replyAuthorName: String,
        replyCommentId: String
    ) {
        replyMode = true
        updateVisibility(panel1 = false, panel2 = true, panel3 = true)
        binding.buttonRow.label.setText(replyAuthorName)

        binding.footerSection.submitButton.setOnClickListener {
            val commentText = binding.footerSection.inputField.text.toString()
            if (!commentText.isBlank()) {
                sendComment(commentDetails.postId, commentDetails.replyCommentId, commentDetails.replyCommentId, commentDetails.authorUserId, commentDetails.authorUsername, commentText)
            }
        }
    }

    /**
     * Clears the adapter's selection and shows only the input footer, hiding the action header and
     * the reply row.
     */
    private fun resetSelectionAndView() {
        adapter.clearSelection()
        updateVisibility(panel1 = false, panel2 = false, panel3 = true)
    }

    /**
     * replyId is replyCommentId only in reply mode; the default listener passes empty strings,
     * giving a top-level comment. The input is cleared and submit disabled before the request is
     * sent.
     */
    private fun sendComment(
        postId: String,
        replyCommentId: String,
        realReplyCommentId: String,
        realReplyCommentAuthorUserId: String,
        realReplyCommentAuthorUsername: String,
        commentText: String,
    ) {
        val api = ApiClient.getInstance().create(MessengerApi::class.java)
        val gramToken = getBearerToken()
        val replyId: String = if (replyMode) { replyCommentId } else { "" }
        binding.footerSection.inputField.text!!.clear()
        binding.footerSection.submitButton.isEnabled = false
        val gramSendCommentBodyModel =
            GramSendCommentBodyModel(commentText, "", emptyList(), replyId, realReplyCommentId, realReplyCommentAuthorUserId, realReplyCommentAuthorUsername)
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = api.sendComment(gramToken, gramSendCommentBodyModel, postId)
                // The view may be destroyed before the response arrives, so the adapter is touched
                // only while a binding exists.
                if (response.isSuccessful && _binding != null) {
                    // A non-empty replyId adds the returned comment as a reply under that id; an
                    // empty one adds it as a top-level comment.
                    response.body()?.also { addNewComment(it, replyId, replyId != "")
                    }
                }
            } catch (e: Exception) {
                e.localizedMessage
            } finally {
                // The reply panel, reply mode and the submit button's own listener are reset
                // whether the send succeeded or failed.
                _binding?.buttonRow?.container?.visibility = View.GONE
                replyMode = false
                _binding?.footerSection?.submitButton?.setOnClickListener(submitListener)
            }
        }
    }

    /**
     * Submit starts disabled, and the text watcher enables it only while the input holds non-blank
     * text. submitListener edits when isEditing is set and posts a new top-level comment
     * otherwise.
     */
    private fun setupInputListeners() {
        binding.footerSection.submitButton.isEnabled = false
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Whitespace counts as empty; for example, "   " trims to "" and keeps submit
                // disabled.
                val hasText = !s?.trim().isNullOrEmpty()
                binding.footerSection.submitButton.isEnabled = hasText
            }

            override fun afterTextChanged(s: Editable?) {}
        }
        binding.footerSection.inputField.addTextChangedListener(textWatcher)
        submitListener = View.OnClickListener {
            val input = binding.footerSection.inputField.text.toString().trim()
            if (input.isNotEmpty()) {
                if (isEditing) {
                    editCommentId?.let { updateComment(it, input) }
                    // The edit request is already running when the view resets; isEditing is
                    // cleared so the next submit posts instead of editing.
                    resetSelectionAndView()
                    isEditing = false
                } else {
                    postId?.let { sendComment(it, "", "", "", "", input) }
                }
            }
        }
        binding.footerSection.submitButton.setOnClickListener(submitListener)
        // Cancels the action header or a pending edit without sending anything.
        binding.headerSection.buttonOne.setOnClickListener {
            resetSelectionAndView()
            isEditing = false
        }

        // Cancels a reply and gives the submit button back its default listener.
        binding.buttonRow.button.setOnClickListener {
            resetSelectionAndView()
            replyMode = false
            binding.footerSection.submitButton.setOnClickListener(submitListener)
        }
    }

    /**
     * Shows the action header and hides the reply row and input. Both buttons are rebound on every
     * call, so they act on the comment picked last. Delete resets the view at once, without
     * waiting for the response.
     */
    private fun showAction(commentDetails: CommentList, isReply: Boolean) {
        this.isReply = isReply
        updateVisibility(panel1 = true, panel2 = false, panel3 = false)
        binding.headerSection.buttonTwo.setOnClickListener {
            deleteComment(commentDetails)
            resetSelectionAndView()
        }
        binding.headerSection.buttonThree.setOnClickListener {
            updateVisibility(panel1 = false, panel2 = false, panel3 = true)
            editCommentId = commentDetails.commentId
            isEditing = true
            // Edit fills the input with the current text, or an empty string when it is null.
            // editCommentId and isEditing wait for the next submit.
            binding.footerSection.inputField.setText(commentDetails.text ?: "")
            resetSelectionAndView()
        }
    }

    private fun showReplies(commentDetails: CommentList) {
        // A tap on "نمایش بیشتر" (or the reload after a reply) under the comment whose replies are
        // shown loads their next page; at the end of the list their last page is asked again, so a
        // new reply joins them. Another comment's replies start at page 0.
        if (commentDetails.commentId == replyCommentId) { endOfList = false; return loadReplies(commentDetails, replyPage) }
        // Opening another comment's replies resets the paging state. isLoading is also forced
        // false so a pending load cannot block page 0. The adapter gets an empty list with the
        // "more" label before the first page arrives.
        replyCommentId = commentDetails.commentId
        replyPage = 0
        endOfList = false
        isLoading = false
        adapter.setReplies(emptyList(), commentDetails.commentId, "نمایش بیشتر", false)
        loadReplies(commentDetails, replyPage)
    }

    /**
     * panel1 is the action header, panel2 the reply row, and panel3 the input footer; each is
     * shown or removed from layout entirely.
     */
    private fun updateVisibility(panel1: Boolean, panel2: Boolean, panel3: Boolean) {
        binding.headerSection.content.visibility = if (panel1) View.VISIBLE else View.GONE
        binding.buttonRow.container.visibility = if (panel2) View.VISIBLE else View.GONE
        binding.footerSection.contentLayout.visibility = if (panel3) View.VISIBLE else View.GONE
    }
}
