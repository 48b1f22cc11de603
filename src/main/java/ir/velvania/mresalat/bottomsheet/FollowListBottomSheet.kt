/*
 * Shows a bottom sheet with a paged list of a target user's followers or followings. newInstance
 * stores the target id and list type as arguments, and onCreate reads them back. onCreateView
 * builds the list and requests the first page. A scroll listener requests the next page when the
 * last row becomes visible. The adapter calls back into this fragment to open a profile, toggle a
 * follow or cancel a follow request, and each successful API result is written back into the
 * adapter's per-user follow state.
 */
package ir.velvania.mresalat.bottomsheet

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.service.ApiClient
import api.service.MessengerApi
import app.binding.ListFrameBinding
import app.chat.media.FollowUserAdapter
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.velvania.mresalat.GramProfileActivity
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.api.dataclass.UserContent
import ir.velvania.mresalat.ui.utils.ApiRequestRunner
import ir.velvania.mresalat.ui.utils.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FollowListBottomSheet : BottomSheetDialogFragment() {
    private var binding: ListFrameBinding? = null
    private val apiService: MessengerApi by lazy {
        ApiClient.instance.create(MessengerApi::class.java)
    }
    private var targetId: String? = null
    private var targetType: String? = null

    private lateinit var followAdapter: FollowUserAdapter
    /**
     * Zero-based page index sent with each request; it only advances after a non-empty page, so a
     * failed request retries the same page.
     */
    private var page = 0
    private val pageSize = 50
    /**
     * Set once the server returns an empty page, which stops all further fetching for this sheet.
     */
    private var reachedEnd = false
    /**
     * Guards against overlapping requests from repeated scroll events while one page is still in
     * flight.
     */
    private var loading = false
    /**
     * Shared with the adapter as its backing list, so the scroll check below reads the same list
     * the adapter was given.
     */
    private val followUsers = mutableListOf<UserContent>()

    companion object {
        // Factory method for creating a new instance with arguments
        fun newInstance(id: String, type: String): FollowListBottomSheet {
            val fragment = FollowListBottomSheet()
            val args = Bundle()
            // The keys "id" and "type" must match the ones onCreate reads, or targetId and
            // targetType stay null and fetchFollows returns early.
            args.putString("id", id)
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    // Hold the current user ID
    private val currentUserId: String by lazy {
        // Falls back to "0" when no user id is stored.
        AppPreferences.preferences.getString(UserInfoKeys.user_id, "0") as String
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Safely retrieve arguments
        arguments?.let {
            targetId = it.getString("id")
            targetType = it.getString("type")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ListFrameBinding.inflate(inflater, container, false)
        setupRecyclerView()
        fetchFollows()
        // binding was assigned just above, so the non-null assertion holds here.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private val getApi: MessengerApi
        get() {
            return apiService
        }
    private val getBinding: ListFrameBinding
        get() {
            // Only valid between onCreateView and onDestroyView, because onDestroyView sets
            // binding to null.
            return binding!!
        }

    // Retrieve the auth token from preferences
    private val getAuthHeader: String
        get() {
            // requireContext means this getter can only run while the fragment is attached.
            AppPreferences.initialize(requireContext())
            val token = AppPreferences.preferences.getString(TokenKeys.accessToken, "0") as String
            return "Bearer $token"
        }

    private fun cancelFollowRequest(requestId: String, userId: String) {
        val api: MessengerApi = ApiClient.instance.create(MessengerApi::class.java)
        val apiRequestRunner = ApiRequestRunner(api) { getAuthHeader }
        apiRequestRunner.fetchRequest(requestId) { isSuccess ->
            if (isSuccess) {
                // Update the specific user's follow state in the adapter
                followAdapter.updateFollowState(userId, null, "")
            }
        }
    }

    private fun toggleFollowAction(userId: String, subscriptionType: ApiConfig.FollowStatus) {
        val api: MessengerApi = ApiClient.instance.create(MessengerApi::class.java)
        val apiRequestRunner = ApiRequestRunner(api) { getAuthHeader }
        apiRequestRunner.toggleFollow(
            subscriptionType,
            userId
        ) { isSuccess, message ->
            if (isSuccess) {
                // Update the specific user's follow state in the adapter
                followAdapter.updateFollowState(
                    userId,
                    subscriptionType == ApiConfig.FollowStatus.SET,
                    message
                )
            }
        }
    }

    // Set up RecyclerView
    private fun setupRecyclerView() {
        followAdapter = FollowUserAdapter(
            followUsers,
            ::goToProfile,
            ::toggleFollowAction,
            ::cancelFollowRequest
        )
        getBinding.recycler.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = followAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(rv, dx, dy)
                    val layoutManager = rv.layoutManager as LinearLayoutManager
                    // Load the next page once the list is scrolled to its last item
                    if (!loading && !reachedEnd && followUsers.size > pageSize - 1 && layoutManager.findLastVisibleItemPosition() == layoutManager.itemCount - 1) {
                        fetchFollows()
                    }
                }
            })
        }
    }

    // Fetch followers or following based on the bottom sheet type
    private fun fetchFollows() {
        // Returns before touching the network when a load is running or the end has been reached.
        if (loading || reachedEnd) return

        val id = targetId ?: return
        val type = targetType ?: return
        val authHeader = "Bearer ${
            AppPreferences.preferences.getString(TokenKeys.accessToken, "0") as String
        }"

        // The work is tied to the view's lifecycle, so this must only be called after the view
        // exists.
        viewLifecycleOwner.lifecycleScope.launch {
            // lifecycleScope runs on the main dispatcher, so this flag is set before any second
            // scroll event can call in.
            loading = true
            try {
                val response = withContext(Dispatchers.IO) {
                    when (type) {
                        "followers" -> getApi.getFollowers(authHeader, id, page, pageSize)
                        "following" -> getApi.getFollowings(authHeader, id, page, pageSize)
                        else -> null
                    }
                }

                response?.let {
                    if (it.isSuccessful) {
                        val body = it.body()
                        // A null body or null content leaves both page and reachedEnd unchanged.
                        body?.content?.let { users ->
                            if (users.isNotEmpty()) {
                                followAdapter.addItems(users)
                                // Example: page 0 returns 50 users, so page becomes 1. If page 1
                                // then returns an empty list, reachedEnd becomes true and no more
                                // requests are made.
                                page++
                            } else {
                                reachedEnd = true
                            }
                        }
                    } else {
                        handleError(it.code())
                    }
                }

            } catch (e: Exception) {
                "Error fetching follow users: ${e.message}"
            } finally {
                // Runs on success, error and exception alike, so the next scroll can trigger
                // another attempt.
                loading = false
            }
        }
    }

    // Navigate to user profile
    private fun goToProfile(userInfo: UserContent) {
        val intent = Intent(requireContext(), GramProfileActivity::class.java)
        intent.putExtra("userID", userInfo.userId)
        // myProfile is true only when the tapped user's id equals the stored current user id.
        intent.putExtra("myProfile", userInfo.userId == currentUserId)
        startActivity(intent)
    }

    // Handle error response codes

    private fun handleError(code: Int) {
        // Receives the HTTP status of a non-successful response and is called only from
        // fetchFollows.
        when (code) {
            400 -> {}
            401 -> {

            }

            403 -> {}
            404 -> {}
            405 -> {}
            500 -> {}
            else -> {
                "Unexpected error: $code"
            }
        }
    }
}
