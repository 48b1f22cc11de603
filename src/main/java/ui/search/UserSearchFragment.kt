/*
 * Shows users matching a search query and lets the user open their profile, follow or unfollow
 * them, or cancel a follow request. Each edit in the text field cancels any pending search and
 * swaps the action icon. Text longer than two characters schedules loadPage after 800 ms, so only
 * the last edit in a burst of typing reaches the server. A successful response replaces users, and
 * refreshUserList either builds the FollowUsersAdapter from it or hands the new list to the
 * existing adapter. The adapter's callbacks lead to goToProfile, toggleFollowAction and
 * cancelFollowRequest, and the last two update the adapter's follow state only on success.
 */
package ui.search

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import api.service.ApiClient
import api.service.MessengerApi
import app.binding.RecyclerListBinding2
import app.chat.media.FollowUsersAdapter
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import ir.velvania.mresalat.ColorRes
import ir.velvania.mresalat.DrawableRes
import ir.velvania.mresalat.GramProfileActivity
import ir.velvania.mresalat.ui.api.dataclass.GetUsersContent
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.utils.ApiRequestRunner
import ir.velvania.mresalat.ui.utils.AppPreferences
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserSearchFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null while the fragment has no
     * view.
     */
    private var binding: RecyclerListBinding2? = null

    private val viewModel: ChatPageViewModel2 by activityViewModels()

    private lateinit var adapter: FollowUsersAdapter
    /**
     * A single Handler lets removeCallbacksAndMessages(null) cancel whatever search is still
     * pending from an earlier keystroke.
     */
    private val searchHandler = Handler()
    private val debounceMillis = 800L
    /**
     * Stays true until the first response creates the adapter, and tells setupRecyclerView whether
     * the lateinit adapter can be read yet.
     */
    private var firstLoad = true

    /**
     * Read on first use and defaults to "0" when no user id is stored.
     */
    private val currentUserId by lazy { AppPreferences.get(UserInfoKeys.userIdKey, "0") }
    private var users: List<GetUsersContent> = ArrayList()

    /**
     * Fetches one page of users matching search and shows it. A non-success status or an
     * IOException leaves the displayed list unchanged.
     */
    private fun loadPage(search: String, pageNo: Int, pageSize: Int) {
        val apiService = ApiClient.instance.create(MessengerApi::class.java)
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val accessToken = AppPreferences.get(TokenKeys.accessTokenKey, "0")
                // The stored access token goes in a bearer header, with "0" used when no token is
                // stored.
                val response = apiService.getUsers("Bearer $accessToken", pageNo, pageSize, search, 1,"")
                if (response.isSuccessful) {
                    response.body()?.let {
                        users = it.content.toMutableList()
                        refreshUserList()
                    }
                } else {
                    "Error code: ${response.code()}"
                }
            } catch (e: IOException) {
                e.toString()
            }
        }
    }

    // Builds the bearer authorization header from the stored access token.
    private fun buildAuthHeader(): String {
        // When attached, the preferences are initialised with the context before the token is
        // read. When detached, the token is read without that step.
        context?.let { AppPreferences.init(it) }
        val token = AppPreferences.get(TokenKeys.accessTokenKey, "0")
        return "Bearer $token"
    }

    // Only valid between onCreateView and onDestroyView.
    private fun getBinding(): RecyclerListBinding2 = checkNotNull(binding)

    private fun goToProfile(userInfo: GetUsersContent) {
        val intent = Intent(requireContext(), GramProfileActivity::class.java)
        intent.putExtra("userID", userInfo.userId)
        // The target profile opens in own-profile mode when its id equals the stored user id.
        intent.putExtra("myProfile", userInfo.userId == currentUserId)
        startActivity(intent)
    }

    private fun setupSearchInput() {
        val bind = getBinding()
        val editText = bind.content.textInput
        editText.hint = "کاوش در میان اعضای پیام‌نو"
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                // Drops the previously scheduled search, so typing "abc" quickly results in one
                // request, not one per letter.
                searchHandler.removeCallbacksAndMessages(null)
                // Icon and tint depend on whether the field is empty
                val (search, searchTint) = if (text.isEmpty())
                    Pair(DrawableRes.icSearch, ColorRes.searchIconIdle)
                else
                    Pair(DrawableRes.icClear, ColorRes.searchIconActive)
                bind.content.actionButton.setImageResource(search)
                bind.content.actionButton.setColorFilter(
                    ContextCompat.getColor(editText.context, searchTint), PorterDuff.Mode.SRC_IN
                )
                // "ab" schedules nothing, while "abc" posts loadPage("abc", 0, 50) after 800 ms.
                // Emptying the field cancels the pending search and keeps the last results on
                // screen.
                if (text.length > 2) {
                    searchHandler.postDelayed({
                        loadPage(text, 0, 50)
                    }, debounceMillis)
                }
            }
        })
        // Setting empty text triggers afterTextChanged, which restores the idle icon and cancels
        // any pending search.
        bind.content.actionButton.setOnClickListener { clearSearch(bind, it) }
    }

    private fun clearSearch(binding: RecyclerListBinding2, it: View?) {
        binding.content.textInput.setText("")
    }

    private fun setupRecyclerView() {
        val recyclerView = getBinding().recyclerView
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.setHasFixedSize(true)
        // When the view is recreated after results have loaded, the existing adapter is
        // reattached. Before the first load the adapter is not initialised, so it must not be
        // read.
        if (!firstLoad) recyclerView.adapter = adapter
        setupSearchInput()
    }

    private fun toggleFollowAction(
        userId: String,
        subscribe: ApiConfig.FollowStatus
    ) {
        val messengerApi = ApiClient.instance.create(MessengerApi::class.java)
        // The header lambda is passed rather than a string, so the token is read when the runner
        // builds the request.
        val runner = ApiRequestRunner(messengerApi) { buildAuthHeader() }
        runner.toggleFollow(
            subscribe,
            userId
        ) { isSuccess, message ->
            if (isSuccess) {
                // SET marks the user as followed, and any other status marks them as not followed,
                // together with the server message.
                adapter.updateFollowState(
                    userId,
                    subscribe == ApiConfig.FollowStatus.SET,
                    message
                )
            }
        }
    }

    private fun cancelFollowRequest(requestId: String, userId: String) {
        val api = ApiClient.instance.create(MessengerApi::class.java)
        val runner = ApiRequestRunner(api) { buildAuthHeader() }
        runner.fetchRequest(requestId) { success ->
            if (success) {
                // A null follow state with an empty message is sent once the request is cancelled.
                adapter.updateFollowState(userId, null, "")
            }
        }
    }

    private fun refreshUserList() {
        when (firstLoad) {
            true -> {
                adapter = FollowUsersAdapter(
                    users,
                    { it: GetUsersContent -> goToProfile(it) },
                    { userId: String, mode: ApiConfig.FollowStatus -> toggleFollowAction(userId, mode) },
                    { requestId: String, userId: String -> cancelFollowRequest(requestId, userId) }
                )
                // If the view was destroyed before the response arrived, the attach is skipped.
                // firstLoad still becomes false, so setupRecyclerView attaches the adapter when
                // the view returns.
                binding?.recyclerView?.adapter = adapter
                firstLoad = false
            }

            else -> adapter.updateItems(users)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        binding = RecyclerListBinding2.inflate(inflater, container, false)
        setupRecyclerView()
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
