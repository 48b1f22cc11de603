/*
 * A fragment that lists the members of one group, filters them by search text, and passes a tapped
 * member back to the host GroupChatActivity. onCreateView reads the group id from the arguments,
 * sets up the list, and runs searchMembers with an empty query against ChatRepository. If that
 * empty query finds nothing, loadPage fetches the first 50 members from MessengerApi, saves them
 * through ChatRepository.saveChatPages and searches again. Search text from sendSearchQuery goes
 * through a replaying shared flow, and a collector started in init debounces it before calling
 * searchMembers.
 */
package ir.velvania.mresalat.bottomsheet

import app.chat.media.GroupMemberAdapter
import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import app.binding.RecyclerPanelBinding
import ir.velvania.mresalat.GroupChatActivity
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.GroupMemberSchema
import ir.velvania.mresalat.ui.utils.AppPreferences
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import api.service.ApiClient
import api.service.MessengerApi
import app.chat2.ChatRepository

@OptIn(FlowPreview::class)
class GroupMemberBottomSheet : Fragment() {

    companion object {
        /**
         * The id is stored under the "groupId" key that onCreateView reads back. A fragment made
         * without it has a null groupId, so the repository query returns an empty list.
         */
        fun newInstance(groupId: String): GroupMemberBottomSheet {
            val fragment = GroupMemberBottomSheet()
            val args = Bundle()
            args.putString("groupId", groupId)
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: RecyclerPanelBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws.
     */
    private val binding get() = _binding!!

    var mainViewModel = ChatPageViewModel2()
    var conType = "PERSONAL"
    var myUserId = ""

    private var groupId: String? = null
    private lateinit var recyclerview: RecyclerView
    private lateinit var adapter: GroupMemberAdapter

    /**
     * With replay = 1, the latest query is kept, so a collector that subscribes after an emit
     * still receives it.
     */
    private val searchChannel = MutableSharedFlow<String>(replay = 1)

    private fun setupRecyclerView() {

        // The adapter is lateinit and searchMembers submits to it, so this must run before the
        // first search.
        adapter = GroupMemberAdapter { selectedUser ->
            // Handle selection
            onMemberSelected(selectedUser)
        }

        recyclerview.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            isNestedScrollingEnabled = true
            setItemViewCacheSize(20)
            adapter = this@GroupMemberBottomSheet.adapter
        }

        recyclerview.addItemDecoration(
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                ContextCompat.getDrawable(requireContext(), R.drawable.divider)?.let {
                    setDrawable(it)
                }
            }
        )

    }

    fun onMemberSelected(groupMemberSchema: GroupMemberSchema) {
        // Spaces become underscores, so "new member" is passed on as "new_member".
        var name = groupMemberSchema.nickname.replace(" ", "_")
        // When the fragment is detached, activity is null and the selection is dropped.
        val parentActivity = activity as GroupChatActivity?
        parentActivity?.onGroupMemberSelected(name, groupMemberSchema.userId)
    }


    fun sendSearchQuery(searchQuery: String) {
        // Just send the string value
        lifecycleScope.launch {
            // Trimming makes "ab " and "ab" the same value, so distinctUntilChanged treats them as
            // one query.
            searchChannel.emit(searchQuery.trim())
        }
    }

    public fun getBottomSheetDialogDefaultHeight2(): Int {
        val displayMetrics = DisplayMetrics()
        val act = this.context as Activity?
        act?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // Returns half the display height, so 2000 px gives 1000. With a null context the metrics
        // stay zero and the result is 0.
        return displayMetrics.heightPixels * 50 / 100
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = RecyclerPanelBinding.inflate(inflater, container, false)
        myUserId = AppPreferences.getString(UserInfoKeys.user_id)
        // Get the groupId
        groupId = arguments?.getString("groupId")

        recyclerview = binding.root.findViewById(R.id.recycler)

        setupRecyclerView()

        // The empty query asks the repository for the members without a filter.
        searchMembers("")

        return binding.root
    }

    fun searchMembers(searchValue: String) {


        lifecycleScope.launch(Dispatchers.Main) {

            try {
                // Load members matching the search
                val members = withContext(Dispatchers.IO) {
                    // The repository call runs off the main thread. A null groupId or a null
                    // result both become an empty list.
                    groupId?.let { gid ->
                            ChatRepository.updateTempMessage(
                                groupId = gid,
                                search = searchValue
                            )
                    }
                }?.toList() ?: emptyList()

                adapter.submitList(members)

                if (members.isEmpty()) {
                    Toast.makeText(context, "No members found", Toast.LENGTH_SHORT).show()
                    // Only the unfiltered query falls back to the network, so a search with no
                    // matches never triggers a fetch.
                    if(searchValue.length == 0) {
                        loadPage(0, 50)
                    }
                }
            } catch (e: Exception) {
                // Any failure shows a toast and leaves the list that was previously submitted
                // unchanged.
                Toast.makeText(context, "Error loading members", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun loadPage(pageNumber: Int, pageSize: Int) {
        // Preferences are initialised here before the access token is read from them.
        AppPreferences.init(requireContext())
        val token: String = AppPreferences.getString(TokenKeys.accessToken)
        val retrofit = ApiClient.getInstance()
        val api = retrofit.create(MessengerApi::class.java)

        lifecycleScope.launch(Dispatchers.Main) {
            try {
                // The search is always empty, so the server returns an unfiltered page of pageSize
                // members starting at pageNumber.
                val rescall = api.getGroupMembers(
                    "Bearer " + token,
                    groupId!!,
                    pageNo = pageNumber,
                    pageSize = pageSize,
                    search = ""
                )

                if (rescall.isSuccessful) {
                    val messages = rescall.body()
                    val statusCode: Int = rescall.code()
                    // isSuccessful already means a 2xx code. This check narrows it to exactly 200,
                    // so a 204 reply saves nothing.
                    if (statusCode == 200) {
                        val responseBody = messages?.content
                        // An empty or missing page is neither saved nor re-searched.
                        if (!responseBody.isNullOrEmpty() && groupId != null) {
                            val gid = groupId!!
                            withContext(Dispatchers.IO) {
                                // The page is saved before searchMembers re-reads it, so the new
                                // rows appear in that search.
                                ChatRepository.saveChatPages(responseBody.toMutableList(), gid)
                            }
                            // Show the members that were just saved
                            searchMembers("")
                        }
                    }
                }
            } catch (e: IOException) {
                // Network errors leave the list as it is
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here makes any later binding access fail instead of touching a
        // destroyed view.
        _binding = null
    }

    init {

        // The collector uses the fragment's lifecycleScope, so it lives with the fragment rather
        // than its view. debounce(150) waits for 150 ms without new input: typing "a", "ab", "abc"
        // quickly searches only "abc". distinctUntilChanged then skips a query equal to the
        // previous one.
        lifecycleScope.launch {
            searchChannel
                .debounce(150)
                .distinctUntilChanged()
                .collectLatest { query ->
                    withContext(Dispatchers.Main) {
                        searchMembers(query)
                    }
                }
        }
    }
}
