/*
 * Bottom-sheet dialog that lists, page by page, the users who reacted to a post, story or comment
 * whose id is passed through newInstance. onCreate restores the id and target from the arguments.
 * onCreateView binds the layout, builds the list and requests page 0. A scroll listener then asks
 * for further pages of 10 until an empty page marks the end. LikesFetcher makes each request with
 * a bearer token read from AppPreferences, and its callback replaces or extends the adapter's
 * rows. The dialog window is sized to full width and full screen height.
 */
package ir.velvania.mresalat.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ListContainerBinding
import app.chat.media.UserListAdapter
import app.chat3.ApiConfig
import app.chat3.TokenKeys
import api.service.ApiClient
import api.service.MessengerApi
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.velvania.mresalat.StyleIds
import ir.velvania.mresalat.ui.adapterrecyclerview.PreCachingLayoutManager
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.LikesFetcher
import ir.velvania.mresalat.ui.api.postgetmodel.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class UsersBottomSheet : BottomSheetDialogFragment() {
    /**
     * Cancelled in onDestroyView. The SupervisorJob stops one failing child from cancelling the
     * others.
     */
    private val scope= CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var id: String=""
    private var type: String=ApiConfig.ReactionTarget.POST.toString()
    /**
     * Turns the stored string back into the enum by comparing it with each constant's toString. A
     * value written by newInstance therefore round-trips, and any string that matches neither POST
     * nor STORY becomes COMMENT.
     */
    private fun getTypeEnum():ApiConfig.ReactionTarget{
        val typeValue:ApiConfig.ReactionTarget = when (type) {
            ApiConfig.ReactionTarget.POST.toString() -> ApiConfig.ReactionTarget.POST
            ApiConfig.ReactionTarget.STORY.toString() -> ApiConfig.ReactionTarget.STORY
            else -> ApiConfig.ReactionTarget.COMMENT
        }
        return typeValue
    }

    private lateinit var adapter: UserListAdapter

    companion object {
        fun newInstance(id: String,type:ApiConfig.ReactionTarget): UsersBottomSheet {
            val fragment = UsersBottomSheet()
            val args = Bundle()
            args.putString("id", id)
            // The target is stored as its toString so that it can be kept in the arguments bundle
            // and survive fragment recreation.
            args.putString("type", type.toString())
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: ListContainerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Outside that window the !! throws
     * NullPointerException.
     */
    private val binding get() = _binding!!


    /**
     * isLoading is set before a next-page request and cleared in its callback, so scrolling cannot
     * start overlapping requests. lastPage stops all further requests once a page comes back
     * empty. pageNo is the last page requested, starting at 0.
     */
    private var isLoading = false
    private var pageNo = 0
    private var lastPage=false
    /**
     * The first load replaces the adapter's rows, and later loads append to them. An empty result
     * appends nothing and sets lastPage. isLoading is cleared in both cases.
     */
    private fun fetchUsers(id:String,type:ApiConfig.ReactionTarget, pageNo: Int, pageSize:Int, firstLoad: Boolean) {
        val api = ApiClient.getInstance().create(MessengerApi::class.java)
        LikesFetcher(api, ::getBearerToken).fetchLikes(
            id=id,
            type=type,
            pageNo=pageNo,
            pageSize=pageSize
        ){users ->
            if (users.isNotEmpty()) {
                if (firstLoad) adapter.setUsers(users)
                else adapter.appendUsers(users)
            }else{
                lastPage=true
            }
            isLoading = false
        }
    }

    private fun applyDialogSize() {
        // Height is the screen height in pixels, not MATCH_PARENT.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            resources.displayMetrics.heightPixels
        )
    }
    private fun setupRecyclerView() {
        val rv = binding.recyclerView
        // The scroll listener casts this to LinearLayoutManager, so the class must stay a
        // LinearLayoutManager subtype.
        val recyclerviewLayoutManager = PreCachingLayoutManager(requireContext())
        recyclerviewLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv.layoutManager = recyclerviewLayoutManager
        rv.setItemAnimator(DefaultItemAnimator())
        // Starts empty. The page-0 load fills it through setUsers.
        adapter = UserListAdapter(ArrayList<User>())
        rv.adapter = adapter
        rv.addOnScrollListener(object :RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val itemCount = layoutManager.itemCount
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                // Request the next page once the list is within 10 items of its end
                if (!isLoading && !lastPage && itemCount <= (lastVisible + 10)) {
                    // Example: after page 0 returns 10 users and row 3 is the last one visible, 10
                    // <= 3 + 10, so page 1 is requested at once. Further scroll events are ignored
                    // until its callback clears isLoading.
                    isLoading = true
                    pageNo++
                    fetchUsers(id,getTypeEnum(), pageNo, 10, false)
                }
            }
        })
    }
    private fun getBearerToken(): String {
        // Initialised on every call before reading, so the token can be read before anything else
        // has set up AppPreferences.
        AppPreferences.init(requireContext())
        return "Bearer ${AppPreferences.get<String>(TokenKeys.accessToken)}"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The size is applied here because the dialog's window exists by this point.
        applyDialogSize()
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState).apply {
        // Removes the title area from the dialog as soon as it is created.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, which is why it is called from
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL,StyleIds.plural11)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        arguments?.let {
            // A missing id falls back to an empty string, and a missing type falls back to POST.
            id = it.getString("id","")
            type = it.getString("type",ApiConfig.ReactionTarget.POST.toString())
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ListContainerBinding.inflate(inflater, container, false)
        val typeValue: ApiConfig.ReactionTarget = getTypeEnum()
        setupRecyclerView()
        // Page 0 is loaded with firstLoad set, so its users replace the empty list.
        fetchUsers(id,typeValue, 0, 10, true)
        return binding.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
        scope.cancel()
        // Detaching the adapter lets the RecyclerView release its item views before the binding is
        // dropped.
        binding.recyclerView.adapter = null
        _binding = null
    }
}
