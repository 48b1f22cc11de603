/*
 * Shows a social home feed of posts plus a horizontal row of stories, both fed by
 * SocialHomeViewModel LiveData, and plays the video of whichever post is most visible. Posts
 * arrive page by page: onScrolled asks for the next page when the end of the list is reached, a
 * swipe refreshes from page 0, and upload events from MessageSchemas trigger a reload. The fields
 * page and loading coordinate paging between the scroll listener and the posts observer. Playback
 * uses currentVideoHolder and one debounced visibilityJob, updated by scroll, resume, pause and
 * hide events. ExoPlayerManager is created in onCreate before onViewCreated builds the adapter
 * that uses it.
 */
package ir.velvania.mresalat.ui

import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.RefreshListBinding
import app.chat2.ChatRepository
import app.chat2.ChatStore
import app.chat.media.StoryAdapter
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import api.service.ApiClient
import api.service.MessengerApi
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.google.gson.Gson
import feed.PostViewHolder
import feed.PostsAdapter
import player.ExoPlayerManager
import ir.velvania.mresalat.AttrRes
import ir.velvania.mresalat.ColorIds
import ir.velvania.mresalat.DrawableIds
import ir.velvania.mresalat.GramExplore
import ir.velvania.mresalat.GramProfileActivity
import ir.velvania.mresalat.GramSendPostStoryHighlight
import ir.velvania.mresalat.GramSendPostStoryHighlightFinalStep
import ir.velvania.mresalat.GramShowStoryActivity
import ir.velvania.mresalat.bottomsheet.CommentBottomSheet
import ir.velvania.mresalat.bottomsheet.DeletePostBottomSheet
import ir.velvania.mresalat.bottomsheet.ForwardBottomSheetDialog
import ir.velvania.mresalat.bottomsheet.UsersBottomSheet
import ir.velvania.mresalat.ui.api.postgetmodel.GramForwardPostBodyModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramHomeResponsePostsModel
import ir.velvania.mresalat.ui.api.postgetmodel.GramHomeResponseStoriesModel
import ir.velvania.mresalat.ui.api.postgetmodel.PostDetail
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.SocialHomeViewModel
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.AppUtils
import ir.velvania.mresalat.ui.utils.LikeSender
import ir.velvania.mresalat.ui.utils.NameColorPalette
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements ForwardBottomSheetDialog.SelectionListener so the forward sheet opened by
 * showForwardSheet reports the chosen users back through onForwardRequested.
 */
class SocialFragment : Fragment(), ForwardBottomSheetDialog.SelectionListener {

    // زمان آخرین به‌روزرسانی ویدیو در حین اسکرول (میلی‌ثانیه)
    private var lastScrollTime = 0L

    private lateinit var viewModel: SocialHomeViewModel
    private lateinit var storyAdapter: StoryAdapter
    /**
     * True from the moment onScrolled requests a page until onPostsChanged handles the next
     * emission, so repeated scroll events near the end start only one fetch.
     */
    private var loading = false
    /**
     * Zero-based index of the last requested page; onScrolled increments it before each next-page
     * fetch and onRefreshRequested resets it to 0.
     */
    private var page = 0
    /**
     * Lets only one like request run at a time; taps made while a request is pending are ignored
     * until its callback runs.
     */
    private var likeInProgress = false

    /**
     * One observer instance attached to two LiveData sources in observeMessages, so posting and
     * socket events share the same handling.
     */
    private var socketObserver: androidx.lifecycle.Observer<ChatPageLiveDataModel>? = null

    /**
     * Read once on first use; "0" is the fallback when no id is stored. It is compared with post
     * authors to decide own-profile and own-post cases.
     */
    private val userId: String by lazy {
        AppPreferences.preferences.getString(UserInfoKeys.user_id, "0")!!
    }

    private val userRealName: String by lazy {
        AppPreferences.preferences.getString(UserInfoKeys.user_realName, "0")!!
    }

    /**
     * Colour picked from the user's real name, used as the avatar background in
     * setupClickListeners.
     */
    private val themeColor: Int by lazy { NameColorPalette().pickColor(userRealName) }

    private lateinit var progressBar: LinearProgressIndicator

    private var binding: RefreshListBinding? = null
    private lateinit var postsAdapter: PostsAdapter
    /**
     * Created in onCreate and released in onDestroy, so it lives longer than the view and the
     * adapter built on top of it.
     */
    private lateinit var exoPlayerManager: ExoPlayerManager


    // مرجع به PostViewHolder ای که در حال حاضر ویدیوی آن پخش می‌شود
    private var currentVideoHolder: PostViewHolder? = null

    private val handler = Handler(Looper.getMainLooper())

    private val debounceDelay = 150L


    // ثابت‌ها برای تنظیمات پخش ویدیو
    // حداقل 50 درصد از آیتم باید قابل مشاهده باشد
    private val visibilityThreshold = 0.5

    private val scrollDelay = 100L // حداقل فاصله زمانی بین به روزرسانی ها (میلی ثانیه)


    /**
     * The whole stories list is serialized to JSON and passed with the tapped index, so the story
     * screen gets every story and knows where to start; StoryAdapter calls this on a tap.
     */
    private fun goToStoryPage(stories: List<GramHomeResponseStoriesModel>, position: Int) {
        val chatListJson = Gson().toJson(stories)
        val intent = Intent(requireContext(), GramShowStoryActivity::class.java)
        intent.putExtra("storyList", chatListJson)
        intent.putExtra("position", position)
        startActivity(intent)
    }

    /**
     * The profile opens in own-profile mode only when the post author id equals the stored userId.
     */
    private fun gotoProfile(post: GramHomeResponsePostsModel) {
        openProfile(post.post.authorUserId, post.post.authorUserId == userId)
    }

//*********************************************************************

    /**
     * تنظیم ViewModel.
     */
    private fun observeViewModel() {

        // The token is handed over before any fetch is started in onViewCreated, so every request
        // made later can use it.
        viewModel.setBearerToken(getBearerToken())

        // مشاهده لیست پست‌ها
        viewModel.posts.observe(viewLifecycleOwner) { posts ->
            onPostsChanged(posts)
        }

        // مشاهده لیست استوری‌ها
        viewModel.stories.observe(viewLifecycleOwner) { stories ->
            onStoriesChanged(stories)
        }
    }

    /**
     * مدیریت تغییر لیست پست‌ها.
     */
    private fun onPostsChanged(posts: List<GramHomeResponsePostsModel>) {
        // All three branches call updatePosts; only the first one also stops the swipe spinner.
        // Example: on first load onViewCreated sets isRefreshing to true while page is 0, so the
        // first emission takes the first branch and hides the spinner.
        when {
            binding!!.swipeRefresh.isRefreshing && page == 0 -> {
                // حالت refresh
                updatePosts(posts)
                binding!!.swipeRefresh.isRefreshing = false
            }

            page == 0 -> {
                // حالت بارگذاری اولیه
                updatePosts(posts)
            }

            else -> {
                // حالت بارگذاری صفحات بعدی
                updatePosts(posts)
            }
        }
        // Clearing the flag lets onScrolled request the following page.
        loading = false
    }

    /**
     * مدیریت تغییر لیست استوری‌ها.
     */
    private fun onStoriesChanged(stories: List<GramHomeResponseStoriesModel>) {
        showStories(stories)
    }


    /**
     * ارسال درخواست لایک/آنلایک برای یک پست.
     */
    private fun postLike(item: GramHomeResponsePostsModel) {
        // A second tap while a request is running is dropped, not queued.
        if (likeInProgress) return

        likeInProgress = true

        val messengerApi = ApiClient.getInstance().create(MessengerApi::class.java)

        // The token is supplied as a lambda, so LikeSender gets the value stored in preferences
        // when it needs it.
        val likeSender = LikeSender(messengerApi) {
            getBearerToken()
        }

        // The action flips the current state: a post already liked by the user is unliked,
        // otherwise it is liked.
        val mapAction = if (item.likedByUser)
            ApiConfig.LikeAction.UNLIKE
        else
            ApiConfig.LikeAction.LIKE

        // The new count is computed before the request. Example: likeCount 12 and not liked gives
        // LIKE with 13; if already liked it gives UNLIKE with 11.
        val newLike =
            if (mapAction == ApiConfig.LikeAction.LIKE)
                item.post.likeCount + 1
            else
                item.post.likeCount - 1

        likeSender.sendLike(
            ApiConfig.ReactionTarget.POST,
            item.post.postId,
            mapAction,
            newLike
        ) { success ->
            if (success) {
                // The adapter changes only after a successful response; the liked flag passed is
                // whether the action was LIKE.
                postsAdapter.updateLikeCount(
                    item.post.postId,
                    mapAction == ApiConfig.LikeAction.LIKE,
                    newLike
                )
            }
            // Reset on both success and failure, so a failed request does not block later taps.
            likeInProgress = false
        }
    }


//*********************************************************************

    private fun observeMessages() {

        // Dispatches on the event type string. Both completion events reload page 0; the story
        // event passes true as the third fetchItems argument, while the post event passes false.
        socketObserver = androidx.lifecycle.Observer<ChatPageLiveDataModel> { event ->
            when (event.type) {
                "SENDING_POST" -> {
                    // Requires bindProgressBar to have run first, because progressBar is lateinit.
                    progressBar.visibility = View.VISIBLE
                }

                "SENDING_POST_DONE" -> {
                    progressBar.visibility = View.GONE
                    // Stops any running swipe spinner before the reload starts.
                    binding!!.swipeRefresh.isRefreshing = false
                    lifecycleScope.launch { viewModel.fetchItems(0, true, false) }
                }

                "SENDING_STORY" -> {
                    progressBar.visibility = View.VISIBLE
                }

                "SENDING_STORY_DONE" -> {
                    progressBar.visibility = View.GONE
                    binding!!.swipeRefresh.isRefreshing = false
                    lifecycleScope.launch { viewModel.fetchItems(0, true, true) }
                }

                "SENDING_ERROR" -> {
                    progressBar.visibility = View.GONE
                }

                "DELETE_MESSAGE_SOCKET" -> {
                }

                "NET_RECONNECTED" -> {
                }
            }
        }

        // Both sources are observed with viewLifecycleOwner, so the observer is removed when the
        // view is destroyed and attached again on the next onViewCreated.
        MessageSchemas.Companion.sendingEvents.observe(viewLifecycleOwner, socketObserver!!)
        MessageSchemas.Companion.socketEvents.observe(viewLifecycleOwner, socketObserver!!)
    }

    private fun setupClickListeners() {
        // Binds the avatar, row and two buttons in the errorState layout.
        binding!!.errorState.apply {

            avatar.setBackgroundColor(themeColor)
            // first() needs a non-empty name; an empty stored string would throw here.
            nameText.text = userRealName.first().toString()

            row.setOnClickListener { openMyProfile(it) }
            confirmButton.setOnClickListener { openHighlightEditor(it) }
            cancelButton.setOnClickListener { openExplore(it) }

        }
    }

    private fun openMyProfile(view: View) {
        openProfile(userId, true)
    }

    /**
     * Opens the editor with the custom enter and exit animations from AttrRes.
     */
    private fun openHighlightEditor(view: View) {
        startActivity(
            Intent(requireContext(), GramSendPostStoryHighlight::class.java),
            ActivityOptions.makeCustomAnimation(context, AttrRes.enterAnim, AttrRes.exitAnim).toBundle()
        )
    }

    private fun openExplore(view: View) {
        startActivity(
            Intent(requireContext(), GramExplore::class.java),
            ActivityOptions.makeCustomAnimation(context, AttrRes.enterAnim, AttrRes.exitAnim).toBundle()
        )
    }

    private fun bindProgressBar() {
        // Must run before observeMessages, whose handlers use progressBar.
        progressBar = binding!!.progressIndicator
    }

    private fun setupPostsList() {
        // The adapter gets the shared exoPlayerManager plus a callback for each action on a post
        // row.
        postsAdapter = PostsAdapter(
            exoPlayerManager,
            onLikeClick = ::postLike,
            onCommentClick = ::showCommentSheet,
            onRepostClick = ::showForwardSheet,
            onSaveClick = ::postLike,
            onSendClick = ::sharePost,
            onPostClick = ::showPostBottomSheet,
            onLikesCountClick = ::showLikesSheet,
            onProfileClick = ::gotoProfile

        )
        binding!!.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = postsAdapter
            // With no item animator, adapter updates such as like-count changes appear without
            // change animations.
            itemAnimator = null
            setItemViewCacheSize(10)                     // نگهداری کش بیشتر ViewHolder ها در حافظه
            isDrawingCacheEnabled = true                 // فعال کردن کش ترسیم برای تصاویر/ویدیوها
            drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH // کیفیت بالاتر کش ترسیم
        }
        binding!!.recyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // On idle, a check runs after 10 ms. Any other state (dragging or settling) pauses
                // the current video and cancels any pending check; throttled checks from
                // onScrolled can then start a video again while the list is still moving.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleDelayedCheck(10) // همچنان یک Debounce کوتاه برای Idle حفظ می‌کنیم
                } else {
                    currentVideoHolder?.pausePlayableAttachment()
                    currentVideoHolder = null
                    cancelVisibilityCheck()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // محدود کردن تعداد دفعات فراخوانی updateVisibleVideo حتی در حین اسکرول
                val currentTime = System.currentTimeMillis()
                // Throttles checks to at most one per scrollDelay. Example: with lastScrollTime
                // 1000, an event at 1050 is skipped and one at 1101 starts an immediate check.
                if (currentTime - lastScrollTime > scrollDelay) {
                    lastScrollTime = currentTime
                    // به‌روزرسانی ویدیوی قابل مشاهده در حین اسکرول بدون تاخیر
                    scheduleDelayedCheck(0)
                }

                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // Loads the next page once the last item is on screen. Example: 4 children, first
                // visible 16, 20 items gives 20 >= 20, so page becomes page+1. The check on
                // firstVisibleItemPosition >= 0 excludes NO_POSITION (-1) when nothing is laid
                // out.
                if (!loading && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                    loading = true
                    page += 1
                    lifecycleScope.launch { viewModel.fetchItems(page, false, false) }
                }
            }
        })

        // The swipe gesture can start a refresh only when the posts list cannot scroll further up.
        binding!!.swipeRefresh.setOnChildScrollUpCallback { parent, child ->
            binding!!.recyclerView.canScrollVertically(-1)
        }

        // -— استوری‌ها
        storyAdapter = StoryAdapter(mutableListOf<GramHomeResponseStoriesModel>(), ::goToStoryPage)
        // Stable ids let the stories RecyclerView keep items by id across updates.
        storyAdapter.setHasStableIds(true)
        binding!!.loadingState.storiesList.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            adapter = storyAdapter
            setItemViewCacheSize(20)
            setHasFixedSize(true)
            // Enables prefetch for the stories list's current layout manager.
            layoutManager?.setItemPrefetchEnabled(true)
            (layoutManager as? LinearLayoutManager)?.initialPrefetchItemCount = 3
        }

        // -— راه‌اندازی اولیه بررسی قابلیت مشاهده بدون تاخیر برای ویدیوی اول
        binding!!.recyclerView.post {
            // Posted so it runs after the first layout pass, when visible positions and holders
            // exist.
            restartVisibilityCheck()
        }
    }

    private fun setupSwipeRefresh() {
        binding!!.swipeRefresh.apply {
            // The spinner shows at once and is cleared by the first page-0 emission in
            // onPostsChanged.
            isRefreshing = true
            setOnRefreshListener { onRefreshRequested() }

            setColorSchemeColors(
                ContextCompat.getColor(requireContext(), ColorIds.swipePrimary),
                ContextCompat.getColor(requireContext(), ColorIds.swipeSecondary),
                ContextCompat.getColor(requireContext(), ColorIds.swipeTertiary)
            )
        }
    }

    /**
     * Resets page before fetching, so the resulting emission takes the page-0 refresh branch in
     * onPostsChanged and stops the spinner.
     */
    private fun onRefreshRequested() {
        // Use ViewModel to clear cache and reset pagination
        viewModel.clearCache()
        page = 0
        lifecycleScope.launch { viewModel.fetchItems(0, true, true) }
    }

    private fun sharePost(item: GramHomeResponsePostsModel, position: Int) {
        item.toString()
        // Shares only the post text, as plain text, through the system share chooser.
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, item.post.text)
        }
        startActivity(Intent.createChooser(shareIntent, "اشتراک\u200cگذاری با:"))
    }

    private fun showCommentSheet(item: GramHomeResponsePostsModel) {
        CommentBottomSheet.newInstance(item.post.postId)
            .show(parentFragmentManager, "GramCommentBottomSheet")
    }

    private fun showForwardSheet(item: GramHomeResponsePostsModel) {
        val bottom = ForwardBottomSheetDialog.newInstance(item.post.postId)
        // Registers this fragment so the sheet's selection reaches onForwardRequested.
        bottom.listener = this
        bottom.show(parentFragmentManager, "GramForwardPostBottomSheet")
    }

    private fun showLikesSheet(item: GramHomeResponsePostsModel) {
        UsersBottomSheet.newInstance(item.post.postId, ApiConfig.ReactionTarget.POST)
            .show(parentFragmentManager, "GramLikesBottomSheet")
    }

    /**
     * FragmentManager keeps one listener per request key, so each call replaces the previous one.
     * An edit request therefore opens the editor for the post whose sheet was opened last.
     */
    private fun showPostBottomSheet(item: GramHomeResponsePostsModel) {
        val postDetailForUpdate = item.post
        // رلاستنر را قبل از نمایش باتم‌شیت ثبت کن
        parentFragmentManager.setFragmentResultListener(
            "post_edit_request",
            viewLifecycleOwner
        ) { _, _ -> openPostEditor(postDetailForUpdate) }

        DeletePostBottomSheet
            .newInstance(item.post.postId, userId == item.post.authorUserId)
            .apply {
                onApiResult = { success ->
                    if (success) {
                        // After a successful delete, the post is removed locally by filtering the
                        // adapter's current list; no refetch is made.
                        val updated = postsAdapter
                            .currentList
                            .filter { it.post.postId != item.post.postId }
                        postsAdapter.submitList(updated)
                    }
                }
            }
            .show(parentFragmentManager, "GramPostBottomSheet")
    }


//*********************************************************************

    private fun showSentToast() {
        // Shows a popup message with the forward icon once forwarding succeeds.
        AppUtils.showPopupMessage(
            requireActivity(),
            DrawableIds.forwardDoneIcon,
            "اعلان",
            "باز ارسال پست انجام شد"
        )
    }

    /**
     * Builds a forward body from the post id and the selected user ids, then calls the API with
     * the bearer token in a new main-thread coroutine scope.
     */
    override fun onForwardRequested(postId: String, users: List<String>) {
        val messengerApi = ApiClient.getInstance().create(MessengerApi::class.java)

        val auth = getBearerToken()

        val body = GramForwardPostBodyModel(
            postId,
            users
        )

        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = messengerApi.forwardPost(auth, body)

                if (response.isSuccessful) {

                    // The popup is posted to the activity's decor view so it runs on the UI thread
                    // after the current frame.
                    requireActivity().window.decorView.post { showSentToast() }

                    val list = response.body()

                    val sz = list?.size

                    sz.toString()

                    // For each item returned, its conversation is saved and the conversation's
                    // sort time is updated when createdAt is present; a null body skips this loop.
                    list?.forEach { item ->

                        ChatRepository.saveContent(item.conversation)

                        item.createdAt?.let { created ->

                            ChatStore.updateSortTime(item.conversationId, created)
                        }
                    }
                }

            } catch (e: Exception) {

                e.localizedMessage
            }
        }
    }

    /**
     * Opens the final post screen in edit mode with the given PostDetail. For putExtra to accept
     * it, PostDetail has to be Serializable or Parcelable.
     */
    fun openPostEditor(postDetail: PostDetail) {

        val intent = Intent(requireContext(), GramSendPostStoryHighlightFinalStep::class.java)

        intent.putExtra("postDetail", postDetail)

        intent.putExtra("fileDataString", "")

        intent.putExtra("currentSendState", "RESA")

        intent.putExtra("type", "EDIT")

        startActivity(intent)
    }

    /**
     * The state flag is passed as "myProfile" and tells the profile screen whether it shows the
     * current user.
     */
    private fun openProfile(id: String, state: Boolean) {

        val intent = Intent(requireContext(), GramProfileActivity::class.java)

        intent.putExtra("userID", id)

        intent.putExtra("myProfile", state)

        startActivity(intent)
    }

    // --- Video Playback Logic ---

    // یک Coroutine Job برای مدیریت تاخیر قبل از بررسی قابلیت مشاهده
    private var visibilityJob: Job? = null

    /**
     * یک بررسی قابلیت مشاهده را بعد از یک تاخیر مشخص (Debounce) برنامه‌ریزی می‌کند.
     * این کار پردازش‌های سنگین را هنگام اسکرول یا تغییر حالت کاهش می‌دهد.
     * @param delayMillis میلی‌ثانیه‌های تاخیر قبل از بررسی. 0 برای بدون تاخیر.
     */
    private fun scheduleDelayedCheck(delayMillis: Long) {
        // Cancelling the previous job debounces the checks: only the most recently scheduled check
        // runs. Example: an idle event schedules a check 10 ms later, and a scroll inside that
        // window cancels it.
        visibilityJob?.cancel() // لغو Job قبلی اگر وجود داشته باشد
        visibilityJob = lifecycleScope.launch { // اجرای Coroutine در اسکوپ چرخه حیات Fragment
            if (delayMillis > 0) {
                delay(delayMillis) // اعمال تاخیر
            }
            // اطمینان از اینکه Fragment هنوز متصل است قبل از به‌روزرسانی UI
            if (isAdded && view != null) {
                updateVisibleVideo()
            }
        }
    }

    /**
     * بررسی قابلیت مشاهده را بدون تاخیر اولیه شروع می‌کند.
     * برای زمان‌های خاص مانند راه‌اندازی لیست یا بازگشت از پس‌زمینه استفاده می‌شود.
     */
    private fun restartVisibilityCheck() {
        visibilityJob?.cancel()
        // Starts a check with no delay and no attached-view guard; it is called from onResume and
        // from the post after list setup.
        visibilityJob = lifecycleScope.launch {
            updateVisibleVideo()
        }
    }

    /**
     * Job بررسی قابلیت مشاهده فعلی را لغو می‌کند.
     * برای زمان‌هایی که پخش ویدیو لازم نیست (مثلاً در حین اسکرول).
     */
    private fun cancelVisibilityCheck() {
        visibilityJob?.cancel()
        visibilityJob = null
    }

    /**
     * محاسبه درصد قابل مشاهده بودن یک view در ویوپورت والد آن
     * با استفاده از getGlobalVisibleRect
     * @param view View آیتمی که باید بررسی شود
     * @return درصد قابل مشاهده (0.0 تا 1.0)
     */
    private fun getVisibleFraction(view: View): Double {
        // A view that is not shown, or whose direct parent is not a RecyclerView, counts as not
        // visible at all.
        if (!view.isShown) return 0.0

        val parent = view.parent as? RecyclerView ?: return 0.0
        val parentRect = Rect()
        parent.getGlobalVisibleRect(parentRect)

        val viewRect = Rect()
        view.getGlobalVisibleRect(viewRect)

        val intersection = Rect()
        // setIntersect returns false when the two rectangles do not overlap, so the item counts as
        // fully off-screen.
        if (!intersection.setIntersect(parentRect, viewRect)) {
            return 0.0
        }

        // Divides by the item's full area, not its visible rectangle, so a partly clipped
        // view gets a fraction below 1.0. A zero area returns 0.0 to avoid
        // dividing by zero.
        val viewArea = (view.width * view.height).toDouble()
        // Example: an item of 1000x800 with a 1000x400 visible intersection gives 400000/800000 =
        // 0.5, which just meets visibilityThreshold.
        val intersectionArea = intersection.width() * intersection.height()

        return if (viewArea != 0.0) intersectionArea.toDouble() / viewArea else 0.0
    }


    /**
     * یافتن و فعال کردن ویدیوی قابل مشاهده.
     */
    private fun updateVisibleVideo() {
        // Scans the visible posts, picks the video post with the largest visible fraction, and
        // plays it if at least visibilityThreshold of it is on screen.
        val layoutManager = binding!!.recyclerView.layoutManager as? LinearLayoutManager
            ?: return // Guard clause: Exit if layoutManager is null

        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

        // Returns early when no item is laid out, for example when the list is empty.
        if (firstVisibleItemPosition == RecyclerView.NO_POSITION) return

        var bestCandidateHolder: PostViewHolder? = null
        var maxVisiblePercentage = 0.0

        // Covers only the positions the layout manager reports as visible; holders that are not
        // PostViewHolder are skipped.
        for (position in firstVisibleItemPosition..lastVisibleItemPosition) {
            val viewHolder =
                binding!!.recyclerView.findViewHolderForAdapterPosition(position) as? PostViewHolder
            if (viewHolder != null) {
                // The adapter position is used as an index into currentList; getOrNull returns
                // null when the list changed and the index is out of range.
                val postModel = postsAdapter.currentList.getOrNull(position)

                if (postModel != null) {
                    // Only the attachment currently shown in the post's ViewPager counts; a video
                    // on another page of the same post is ignored.
                    val currentViewPagerItem = viewHolder.binding.postAttachmentsViewpager.currentItem
                    val currentAttachmentChange =
                        postModel.post.attachment.getOrNull(currentViewPagerItem)

                    if (currentAttachmentChange != null) {
                        val fileType = exoPlayerManager.resolveFileType(
                            postModel.post.extra,
                            postModel.post.attachment,
                            currentAttachmentChange.id,
                            currentViewPagerItem
                        )

                        // Only attachments that ExoPlayerManager resolves as "VIDEO" are
                        // candidates.
                        if (fileType == "VIDEO") {
                            val visibleFraction = getVisibleFraction(viewHolder.itemView)

                            // Strict comparison: a tie keeps the earlier, higher item, and a
                            // fraction of 0.0 is never chosen because the maximum starts at 0.0.
                            if (visibleFraction > maxVisiblePercentage) {
                                maxVisiblePercentage = visibleFraction
                                bestCandidateHolder = viewHolder
                            }
                        }
                    }
                }
            }
        }

        // تصمیم برای پخش کدام ویدیو
        if (bestCandidateHolder != null && maxVisiblePercentage >= visibilityThreshold) {
            // ویدیوی پیدا شده در موقعیت جدید، قابل مشاهده کافی، دارد
            if (currentVideoHolder != bestCandidateHolder) {
                // The old holder is paused only when a different holder wins.
                // showPlayableAttachment is still called on every check, even for the same holder.
                currentVideoHolder?.pausePlayableAttachment()
            }
            currentVideoHolder = bestCandidateHolder
            currentVideoHolder?.showPlayableAttachment()
        } else {
            // هیچ ویدیوی مناسبی برای پخش نیست (یا قابلیت مشاهده کافی ندارد)
            currentVideoHolder?.pausePlayableAttachment()
            // Clearing the reference means the next winning holder is not treated as a switch from
            // an old one.
            currentVideoHolder = null
        }
    }


    /**
     * نمایش استوری‌ها یا پنهان کردن بخش استوری‌ها در صورت خالی بودن.
     */
    private fun showStories(storyItems: List<GramHomeResponseStoriesModel>) {
        // The stories section is hidden for an empty list. Each emission builds a new adapter and
        // a horizontal layout manager, replacing those set up in setupPostsList.
        binding!!.loadingState.storiesContainer.visibility =
            if (storyItems.isEmpty()) View.GONE else View.VISIBLE
        storyAdapter = StoryAdapter(storyItems.toMutableList(), ::goToStoryPage)
        storyAdapter.setHasStableIds(true)
        binding!!.loadingState.storiesList.setHasFixedSize(true)
        binding!!.loadingState.storiesList.apply {
            layoutManager =
                LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            setItemViewCacheSize(10)
            isNestedScrollingEnabled = false
            adapter = storyAdapter
        }
    }

    /**
     * ارسال پست‌هایی که هنوز در لیست آداپتر نیستند به آداپتر.
     */
    private fun updatePosts(newPosts: List<GramHomeResponsePostsModel>) {
        val onlyNewPosts = newPosts.filter { newItem ->
            postsAdapter.currentList.none { it.post.postId == newItem.post.postId }
        }
        // The full list emitted by the ViewModel replaces the adapter contents.
        postsAdapter.submitList(newPosts)
    }


//*********************************************************************

    private fun getBearerToken(): String {
        // The stored access token with a "Bearer " prefix; "0" is used when no token is stored.
        return "Bearer ${AppPreferences.preferences.getString(TokenKeys.accessToken, "0")!!}"
    }

//*********************************************************************
//==> لایف سایکلش ویوبایند مود

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding exists only between here and onDestroyView; every binding!! call outside
        // that window throws.
        binding = RefreshListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //ارتباط با ویوماودل
        viewModel = ViewModelProvider(this)[SocialHomeViewModel::class.java]
        observeViewModel()

        bindProgressBar()
        // Needs exoPlayerManager, which onCreate creates before the view exists.
        setupPostsList()
        setupSwipeRefresh()

        setupClickListeners()
        observeMessages()

        // Clears the cache and fetches page 0 only on a fresh creation; a restored fragment relies
        // on the ViewModel's current LiveData values.
        if (savedInstanceState == null) {
            viewModel.clearCache()
            lifecycleScope.launch { viewModel.fetchItems(0, true, true) }
        }

        // On a restored fragment, page starts again at 0, so the cached posts delivered when the
        // view lifecycle starts take the page-0 refresh branch and clear this spinner.
        binding!!.swipeRefresh.isRefreshing = true

    }

    /**
     * Coming back to the foreground starts an immediate check, so the most visible video can start
     * playing again.
     */
    override fun onResume() {
        super.onResume()
        // بررسی دوباره ویدیوی قابل مشاهده برای پخش
        restartVisibilityCheck()
    }

    /**
     * Pauses the current video, drops any pending check and asks the manager to pause all its
     * players before the fragment leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        // ویدیوهای در حال پخش را pause کنید
        currentVideoHolder?.pausePlayableAttachment()
        cancelVisibilityCheck() // لغو هر job بررسی قابلیت مشاهده در حال اجرا
        exoPlayerManager.pauseAll()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * When the fragment is hidden, playback stops just as in onPause; being shown again restarts
     * nothing here, so the next scroll or onResume check picks the video.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            currentVideoHolder?.pausePlayableAttachment()
            cancelVisibilityCheck()
            exoPlayerManager.pauseAll()
        }
    }

    /**
     * Uses the application context so the manager does not hold the activity; it lives until
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize ExoPlayerManager
        exoPlayerManager = ExoPlayerManager(requireContext().applicationContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the manager's players; exoPlayerManager cannot be used after this.
        exoPlayerManager.releaseAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the holder's player and detaches the adapter, so the RecyclerView drops its
        // holders before the binding is cleared.
        currentVideoHolder?.releasePlayer()
        currentVideoHolder = null
        binding!!.recyclerView.adapter = null

        binding = null // Clear binding to prevent memory leaks
    }

//*********************************************************************

}
