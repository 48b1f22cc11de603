/*
 * Shows a user's profile screen: the target user id and an own-profile flag come from the
 * launching intent, then the profile is loaded over the messenger API and its counts, name, avatar
 * colour, highlights and post pager are filled from the response. The follow, unfollow and
 * cancel-request buttons call the shared ApiRequestRunner, then switch which of the three buttons
 * is visible and adjust the follower count text in place. The loaded ProfilePageDataModel and
 * UserInformation are kept in fields so later clicks (chat, follow lists, highlight stories) can
 * read them. onCreate has to inflate the binding before readIntentExtras runs, because that method
 * writes to views, and the own-profile flag has to be read before setupToolbar.
 */
package ir.velvania.mresalat

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.HomeScreenBinding
import app.chat.media.HighlightsAdapter
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.conversation.PostsPagerAdapter
import api.service.ApiClient
import api.service.MessengerApi
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import ir.velvania.mresalat.bottomsheet.FollowListBottomSheet
import ir.velvania.mresalat.ui.api.dataclass.Highlights
import ir.velvania.mresalat.ui.api.dataclass.ProfilePageDataModel
import ir.velvania.mresalat.ui.api.dataclass.UserInformation
import ir.velvania.mresalat.ui.utils.ApiRequestRunner
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.NameColorPalette
import ir.velvania.mresalat.ui.utils.ToastHelper
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GramProfileActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any other method runs; every method here assumes it is
     * initialized.
     */
    private lateinit var binding: HomeScreenBinding
    /**
     * Stays null until the first successful fetch; the cancel-request click and highlight taps
     * read it.
     */
    private var profileData: ProfilePageDataModel? = null
    /**
     * Set in bindProfile; openChat checks isInitialized on it to tell whether a profile has loaded
     * yet.
     */
    private lateinit var userInfo: UserInformation
    private lateinit var highlightsAdapter: HighlightsAdapter
    private var highlights: List<Any> = mutableListOf()
    /**
     * Comes from the "userID" extra and is empty when that extra is missing; fetches and follow
     * calls send it as is.
     */
    private var userId = ""
    /**
     * Comes from the "myProfile" extra with default false; it decides the toolbar's left button,
     * the action rows, highlight visibility and whether follow results change the buttons.
     */
    private var isMyProfile = false

    /**
     * GONE, unlike INVISIBLE, also removes the view's layout space.
     */
    private fun setViewVisible(view: View, visible: Boolean) {
        view.visibility = when {
            visible -> View.VISIBLE
            else -> View.GONE
        }
    }

    /**
     * secondButton follows, thirdButton unfollows and tabButton withdraws a pending request;
     * bindProfile and the callbacks below keep exactly one of the three visible.
     */
    private fun bindFollowButtons() {
        binding.secondButton.setOnClickListener {
            updateFollowState(ApiConfig.FollowStatus.SET, userId)
        }

        binding.thirdButton.setOnClickListener {
            updateFollowState(ApiConfig.FollowStatus.UNSET, userId)
        }

        binding.tabButton.setOnClickListener {
            profileData?.let {
                // The await button can also be shown after a follow request was just sent, when the
                // loaded profile holds no request id yet; the profile is then reloaded to get it,
                // and the request is cancelled.
                val request = it.followRequest
                if (request != null) cancelFollowRequest(request.requestId)
                else fetchProfile(userId, 0, 0, 100) { loaded -> loaded?.followRequest?.let { cancelFollowRequest(it.requestId) } }
            }
        }
    }

    /**
     * A listener is attached only when the count is positive, so a row whose count is zero stays
     * unclickable; an earlier listener is not cleared. It reads userInfo at click time, which
     * bindProfile sets before calling this.
     */
    private fun bindCountClick(view: View, count: Int, sheetType: String) {
        if (count > 0) {
            view.setOnClickListener {
                showFollowList(userInfo.userId, sheetType)
            }
        }
    }

    /**
     * On the user's own profile the left button opens the composer screen; on anyone else's
     * profile it is hidden.
     */
    private fun setupToolbar() {
        binding.playerControls.rightButton.setOnClickListener {
            finish()
        }
        if (isMyProfile) {
            binding.playerControls.leftButton.setOnClickListener {
                startActivity(
                    Intent(
                        this,
                        GramSendPostStoryHighlight::class.java
                    )
                )
            }
        } else {
            binding.playerControls.leftButton.visibility = View.GONE
        }
    }

    /**
     * Builds a new adapter on every successful load. On a highlight tap, each group in
     * profileData.stories keeps only the stories whose storyId is in that highlight's storyIds,
     * and empty groups are dropped. For example, groups A [1, 2] and B [3] with highlight ids {2}
     * give only A [2]. If no group remains, nothing opens.
     */
    private fun showHighlights(highlights: List<Highlights>) {
        highlightsAdapter = HighlightsAdapter(
            mutableListOf(),
            isMyProfile,
            ::goAddHighlight
        ) { items, position ->
            profileData!!.stories.map { it.copy(userStories = it.userStories.filter { story -> story.storyId in items[position].storyIds.orEmpty() }.toMutableList()) }
                .filter { it.userStories.isNotEmpty() }.takeIf { it.isNotEmpty() }?.let { openStoryViewer(it, 0) }
        }
        binding.recyclerView.apply {
            layoutManager =
                LinearLayoutManager(this@GramProfileActivity, LinearLayoutManager.HORIZONTAL, false)
            isNestedScrollingEnabled = false
            adapter = highlightsAdapter
        }
        // The owner always sees the row, even when it is empty, so the add-highlight callback
        // given to the adapter stays reachable. Other viewers see it only when highlights exist.
        binding.recyclerView.visibility = when {
            isMyProfile || highlights.isNotEmpty() -> {
                View.VISIBLE
            }

            else -> {
                View.GONE
            }

        }
        highlightsAdapter.submitList(highlights)
    }

    /**
     * Switcher child 1 is the failure view; a successful load shows child 0 instead.
     */
    private fun showLoadError() {
        binding.playerPanel.visibility = View.GONE
        binding.switcher.visibility = View.VISIBLE
        binding.switcher.displayedChild = 1
    }

    private val apiService: MessengerApi by lazy {
        ApiClient.instance.create(MessengerApi::class.java)
    }
    /**
     * The buttons change only when the call succeeds, and only when viewing someone else's
     * profile. SET shows the unfollow button and adds one to the follower text; UNSET shows the
     * follow button and subtracts one.
     */
    private fun updateFollowState(action: ApiConfig.FollowStatus, id: String) {
        profileRepository.toggleFollow(action, id) { result, message ->
            if (result) {
                if (isMyProfile) {
                    supportFragmentManager.findFragmentByTag("FollowListBottomSheet")
                } else {
                    when (action) {
                        ApiConfig.FollowStatus.SET -> {
                            binding.secondButton.visibility = View.GONE
                            binding.tabButton.visibility = View.GONE
                            binding.thirdButton.visibility = View.VISIBLE
                            incrementCount(binding.countText)
                        }

                        ApiConfig.FollowStatus.UNSET -> {
                            binding.secondButton.visibility = View.VISIBLE
                            binding.tabButton.visibility = View.GONE
                            binding.thirdButton.visibility = View.GONE
                            decrementCount(binding.countText)
                        }

                        else -> {

                        }
                    }
                    // This runs after the when block, so for a follow that the server reports only
                    // as a sent request, the pending-request button replaces the unfollow button
                    // that SET just showed.
                    if (result) {
                        if (message == "follow request sent successfully") {
                            binding.secondButton.visibility = View.GONE
                            binding.tabButton.visibility = View.VISIBLE
                            binding.thirdButton.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Text that does not parse as a plain integer counts as 0. For example, "12" with increment
     * becomes 13. The result is formatted for the default locale, so grouping separators or local
     * digits may appear in the text.
     */
    private fun changeCount(view: TextView, increment: Boolean) {
        val currentText = view.text.toString()
        val currentCount = currentText.toIntOrNull() ?: 0
        val newValue = when (increment) {
            true -> currentCount + 1
            false -> currentCount - 1
        }
        val localeAwareNumber = NumberFormat.getInstance(Locale.getDefault()).format(newValue)
        view.text = localeAwareNumber
    }

    private fun decrementCount(view: TextView) {
        changeCount(view, false)
    }

    private fun incrementCount(view: TextView) {
        changeCount(view, true)
    }

    /**
     * On success the screen goes back to the not-following state, showing only the follow button.
     */
    private fun cancelFollowRequest(requestId: String) {
        profileRepository.fetchRequest(requestId) { result: Boolean ->
            if (result) {
                binding.secondButton.visibility = View.VISIBLE
                binding.tabButton.visibility = View.GONE
                binding.thirdButton.visibility = View.GONE
            }
        }
    }

    /**
     * The runner reuses apiService and receives the token as a function reference rather than a
     * fixed string.
     */
    private val profileRepository: ApiRequestRunner by lazy {
        ApiRequestRunner(apiService, ::getBearerToken)
    }

    /**
     * Reads the stored access token and puts the "Bearer " prefix in front of it for the
     * Authorization value.
     */
    private fun getBearerToken(): String {
        return "Bearer " + (AppPreferences.preferences.getString(TokenKeys.accessToken, "0") as String)
    }

    /**
     * Shows the progress panel while loading and runs the request in a coroutine on the main
     * dispatcher, so the UI updates below happen on the UI thread. onResult is called once: with
     * the data after the screen is bound, or with null on an HTTP failure, an empty body or any
     * exception.
     */
    private fun fetchProfile(
        userId: String,
        firstLoad: Int,
        page: Int,
        pageSize: Int,
        onResult: (ProfilePageDataModel?) -> Unit,
    ) {
        binding.playerPanel.visibility = View.VISIBLE
        binding.switcher.visibility = View.GONE
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = apiService.getProfile(
                    getBearerToken(),
                    userId,
                    page,
                    pageSize,
                    true
                )
                if (response.isSuccessful && response.body() != null) {
                    val data = response.body()!!
                    // Stored before binding so the click handlers set up during binding already
                    // see the new data.
                    profileData = data
                    binding.playerPanel.visibility = View.GONE
                    binding.switcher.visibility = View.VISIBLE
                    binding.switcher.setDisplayedChild(0)
                    response.body()?.let { profilePageDataModel ->
                        "Highlights: ${profilePageDataModel.highlights}"

                    }

                    // bindProfile runs first because it assigns userInfo; showHighlights and
                    // setupTabs then add the highlight row and the post pager.
                    bindProfile(data)
                    showHighlights(data.highlights)
                    setupTabs(data.posts)
                    onResult(data)
                } else {
                    showLoadError()
                    onResult(null)
                }
            } catch (e: Exception) {
                showLoadError()
                onResult(null)
            }
        }
    }

    private fun goAddHighlight() {
        startActivity(Intent(this@GramProfileActivity, GramNewHighLightSelection::class.java))
    }

    /**
     * A missing userInfo means no profile has loaded yet, so a toast is shown instead of opening
     * the chat.
     */
    private fun openChat() {
        if (::userInfo.isInitialized) {
            val user = userInfo
            // The chat is opened with an empty conversationId and targetId, as a personal, unmuted
            // target. The creation time is passed as separate numeric fields.
            val intent = Intent(this@GramProfileActivity, PvChatActivity::class.java).apply {
                putExtra("conversationId", "")
                putExtra("avatarThumbnailUrl", user.avatarThumbnail.url)
                putExtra("avatarThumbnailUrlId", user.avatarThumbnail.id)
                putExtra("userId", user.userId)
                putExtra("targetId", "")
                putExtra("title", user.nickname)
                putExtra("isMuted", false)
                putExtra("targetType", "Personal")

                putExtra("createdYear", user.createdAt.year)
                putExtra("createdMonth", user.createdAt.month)
                putExtra("createdDay", user.createdAt.day)
                putExtra("createdHour", user.createdAt.hour)
                putExtra("createdMinuts", user.createdAt.minute)
                putExtra("createdSecond", user.createdAt.second)

                putExtra("updatedYear", user.createdAt.year)
                putExtra("updatedMonth", user.createdAt.month)
                putExtra("updatedDay", user.createdAt.day)
                putExtra("updatedHour", user.createdAt.hour)
                putExtra("updatedMinuts", user.createdAt.minute)
                putExtra("updatedSecond", user.createdAt.second)
            }
            startActivity(intent)
        } else {
            ToastHelper.Instance.showToast(this, "عدم اتصال به اینترنت", null, null)
        }
    }

    /**
     * The story groups go to the viewer as a single Gson JSON string, together with the start
     * index.
     */
    private fun openStoryViewer(items: List<Any>, position: Int) {
        val json = Gson().toJson(items)
        val intent = Intent(this@GramProfileActivity, GramShowStoryActivity::class.java)
        intent.putExtra("storyList", json)
        intent.putExtra("position", position)
        startActivity(intent)

    }


    /**
     * If the intent has no extras, userId and isMyProfile keep their defaults and the two rows
     * below are left untouched. firstButton is shown only on the user's own profile, and listRow
     * only on other profiles.
     */
    private fun readIntentExtras() {
        intent.extras?.let { bundle ->
            userId = bundle.getString("userID", "")
            isMyProfile = bundle.getBoolean("myProfile", false)
            val actionVisibility = when {
                isMyProfile -> {
                    View.VISIBLE
                }

                else -> {
                    View.GONE
                }
            }
            binding.firstButton.visibility = actionVisibility
            binding.listRow.visibility = when {
                isMyProfile -> {
                    View.GONE
                }

                else -> {
                    View.VISIBLE
                }
            }
        }
    }

    /**
     * With no posts the pager gets no adapter and the tabs stay empty. TabLayoutMediator calls
     * configureTab for each page when it is attached.
     */
    private fun setupTabs(posts: List<Any>) {
        if (posts.isNotEmpty()) {
            binding.pager.adapter = PostsPagerAdapter(
                this@GramProfileActivity,
                posts
            )
            TabLayoutMediator(
                binding.tabs, binding.pager
            ) { tab, position ->
                configureTab(tab, position)
            }.attach()
            binding.pager.currentItem = 0
        }
    }

    /**
     * Only positions 0 and 1 get icons; any further tab has none.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val icon = when (position) {
            0 -> R.drawable.tab_first_icon
            1 -> R.drawable.tab_second_icon
            else -> null
        }
        icon?.let { tab.setIcon(it) }
    }

    /**
     * The tag is the same one updateFollowState looks up after a follow change on the user's own
     * profile.
     */
    private fun showFollowList(userId: String, sheetType: String) {
        val sheet = FollowListBottomSheet.newInstance(userId, sheetType)
        sheet.show(supportFragmentManager, "FollowListBottomSheet")
    }

    /**
     * Fills the header from one loaded profile. isPrivacyDefault is true only when the privacy
     * string equals "Privacy"; "PRIVATE" is checked separately below.
     */
    private fun bindProfile(profilePageDataModel: ProfilePageDataModel) {
        val user = profilePageDataModel.userInformation
        val isPrivacyDefault = user.privacy == "Privacy"
        userInfo = profilePageDataModel.userInformation
        binding.elapsedText.text =
            profilePageDataModel.postCount.toString()
        binding.footerText.text = profilePageDataModel.followingCount.toString()
        binding.countText.text = profilePageDataModel.followerCount.toString()
        binding.statusText.visibility =
            if (isMyProfile && profilePageDataModel.followRequestCount > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        binding.tabSubtitle.text = user.username
        binding.avatar.setBackgroundColor(NameColorPalette().pickColor(userInfo.nickname))
        // Only the first character of the nickname is shown over the coloured avatar, or nothing
        // if the nickname is empty.
        binding.nameText.text = user.nickname.firstOrNull()?.toString() ?: ""
        binding.playButton.setOnClickListener {
            openChat()
        }
        binding.switcher.displayedChild = 0
        if (profilePageDataModel.followingCount > 0) {
            binding.footerRow.setOnClickListener {
                showFollowList(user.userId, "following")
            }
        }
        if (profilePageDataModel.followerCount > 0) {
            binding.filterRow.setOnClickListener {
                showFollowList(user.userId, "followers")
            }
        }

        // On another user's private profile the body is swapped for secondPanel.
        if (!isMyProfile && user.privacy == "PRIVATE") {
            setViewVisible(binding.bodyPanel, false)
            setViewVisible(binding.secondPanel, true)
        }
        // Following takes precedence over a pending request; when neither applies, only the follow
        // button shows.
        if (profilePageDataModel.followedByMe) {
            setViewVisible(binding.secondButton, false)
            setViewVisible(binding.tabButton, false)
            setViewVisible(binding.thirdButton, true)
        } else if (profilePageDataModel.followRequest != null) {
            setViewVisible(binding.secondButton, false)
            setViewVisible(binding.tabButton, true)
            setViewVisible(binding.thirdButton, false)
        } else {
            setViewVisible(binding.secondButton, true)
            setViewVisible(binding.tabButton, false)
            setViewVisible(binding.thirdButton, false)
        }
        // The nickname row is hidden when the nickname is empty.
        val visibility = when {
            userInfo.nickname.length > 0 -> {
                View.VISIBLE
            }

            else -> {
                View.GONE
            }
        }
        binding.progressRow.visibility = visibility
        binding.durationText.text = userInfo.nickname
        // When privacy is "Privacy" and the profile is not the user's own, the body is hidden in
        // the same way as for "PRIVATE".
        if (!isPrivacyDefault) {
            bindCountClick(binding.footerRow, profilePageDataModel.followingCount, "following")
            bindCountClick(binding.filterRow, profilePageDataModel.followerCount, "followers")
        } else {
            if (!isMyProfile) {
                binding.secondPanel.visibility = View.VISIBLE
                binding.bodyPanel.visibility = View.GONE
            }

        }
    }

    /**
     * Reloads page 0 with up to 100 items and ignores the result; onCreate and the bottom button
     * both use it.
     */
    fun getData() {
        fetchProfile(userId, 0, 0, 100) {
        }
    }

    /**
     * Order matters here. The binding must exist before readIntentExtras writes to views, and
     * isMyProfile must be read before setupToolbar and the load. The follow listeners read userId
     * only when clicked, so attaching them after the load starts is fine.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = HomeScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        readIntentExtras()
        setupToolbar()
        getData()
        binding.bottomButton.setOnClickListener {
            getData()
        }
        bindFollowButtons()
    }

}
