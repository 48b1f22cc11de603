/*
 * A fragment that shows a search bar above a list of public explore posts. When the view is
 * created it inflates the layout, wires up the search input and back button, and requests posts
 * with an empty query. When the focused input changes, the back button's icon and tint are
 * restyled. If the text is longer than two characters, a search is posted on a shared Handler
 * after 800 ms, and that Handler's earlier pending search is dropped first. Each successful
 * response replaces data and then rebuilds the list's layout manager and adapter.
 */
package ui.search

import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ListBinding
import app.chat.media.ImageGridAdapter
import ir.velvania.mresalat.ui.api.dataclass.ExploreResponseModel
import app.chat3.TokenKeys
import app.chat3.UserInfoKeys
import api.service.ApiClient
import api.service.MessengerApi
import com.google.android.material.textfield.TextInputEditText
import ir.velvania.mresalat.ColorIds
import ir.velvania.mresalat.DrawableIds
import ir.velvania.mresalat.ViewIds
import ir.velvania.mresalat.ui.adapterrecyclerview.PreCachingLayoutManager
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.utils.AppPreferences
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.viewmodel.SearchViewModel

class SearchFragment2: Fragment() {

    private lateinit var include_search: LinearLayoutCompat
    private lateinit var searchInput: TextInputEditText
    private lateinit var back_button: AppCompatImageButton

    private lateinit var recyclerview: RecyclerView
    private lateinit var _binding: ListBinding
    private val binding: ListBinding get() = _binding

    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: ImageGridAdapter
    var searchMainLayout: LinearLayoutCompat? = null
    private var cachedView: View? = null
    var positionofSelect: Int = 0
    var canSendUse = false
    /**
     * Assigned only by a 200 response in searchPosts; setupRecyclerView reads it, so calling that
     * method before any response would throw for an uninitialised lateinit.
     */
    private lateinit var data: MutableList<Any>
    private val viewModel: ChatPageViewModel2 by activityViewModels()
    /**
     * One Handler serves every keystroke, so removeCallbacksAndMessages(null) drops any search
     * still waiting before a new one is posted.
     */
    private var handler: Handler? = Handler()
    private val delayMillis: Long = 800

    private val userId: String by lazy {
        AppPreferences.preferences.getString(UserInfoKeys.user_id, "0")!!
    }

    var firstLoad = true

    /**
     * Each call builds a new layout manager and adapter, so earlier items and scroll position are
     * replaced. The adapter receives only the ExploreResponseModel elements of data, plus the
     * list's current pixel width as its second argument.
     */
    private fun setupRecyclerView() {
        ChatPageViewModel2()

        // Initialize the LayoutManager
        layoutManager = PreCachingLayoutManager(requireContext())
        val spanCount = recyclerview.width

        recyclerview.layoutManager = layoutManager
        data.toString()
        // Initialize the adapter
        adapter = ImageGridAdapter(data.filterIsInstance<ExploreResponseModel>().toMutableList(), spanCount)
        recyclerview.adapter = adapter

    }

    /**
     * Prefixes the stored access token with "Bearer" and uses "0" when none is saved. It then
     * calls explorePosts on a main-thread coroutine. Only an HTTP 200 with a non-null body updates
     * data and the list.
     */
    fun searchPosts(search: String, pageNo: Int, pageSize: Int, tagValue: Int) {
        try {
            val api = ApiClient.instance2.create(MessengerApi::class.java)
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val token = "Bearer ${AppPreferences.preferences.getString(
                        TokenKeys.accessToken,
                        "0"
                    )}"

                    val response = api.explorePosts(token, pageNo, pageSize, search)
                    // A null response matches no branch; it and every code other than 200 leave
                    // data and the list as they were.
                    when (response?.code()) {
                        200 -> {
                            val responseBody = response.body()
                            if (responseBody != null) {
                                data = responseBody as MutableList<Any>
                                // The fragment has no view once its view is destroyed, and
                                // building the list then is skipped.
                                if (view != null) {
                                    setupRecyclerView()
                                }
                            }
                        }
                        202, 500, 400, 401 -> {
                        }
                    }
                } catch (e: IOException) {
                    e.toString()
                }
            }
        }catch (ex:Exception){
            ex.toString()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val viewModel =
            ViewModelProvider(this)[SearchViewModel::class.java]

        // If cachedView is null, initialize it, otherwise reuse it
        if (cachedView == null) {
            _binding = ListBinding.inflate(inflater, container, false)
            val root: View = binding.root

            recyclerview = _binding.list

            include_search = root.findViewById(ViewIds.include_search)
            searchMainLayout = include_search.findViewById(ViewIds.search_main_layout)
            searchInput = include_search.findViewById(ViewIds.search_input)
            back_button = include_search.findViewById(ViewIds.back_button)

            // Reset the button icon and clear the search input
            back_button.setOnClickListener {
                back_button.setImageResource(DrawableIds.ic_back_reset)
                searchInput.setText("")
            }

            searchInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {

                    // Without focus the listener does nothing, so setText("") from the back button
                    // neither restyles the icon nor schedules a search unless the input is
                    // focused.
                    if (searchInput.hasFocus()) {
                        val text = s.toString()
                        searchInput.hint = "کاوش در میان پست\u200cهای عمومی"

                        handler?.removeCallbacksAndMessages(null) // Remove any pending messages
                        // For example, "" selects the empty-state icon and colour, while "a"
                        // selects the typing-state pair.
                        val (drawableResourceId: Int, colorResourceId: Int) = if (text.isEmpty()) {
                            Pair(DrawableIds.ic_search_empty_state, ColorIds.search_icon_empty_state)
                        } else {
                            Pair(DrawableIds.ic_search_typing_state, ColorIds.search_icon_typing_state)
                        }

                        back_button.setImageResource(drawableResourceId)
                        // With no attached context the icon still changes, but its tint is not
                        // updated.
                        context?.let {
                            back_button.setColorFilter(ContextCompat.getColor(it, colorResourceId), PorterDuff.Mode.SRC_IN)
                        }

                        // Debounce the search until typing pauses
                        if (text.length > 2) {


                            // Typing "abc" posts searchPosts("abc", 0, 100, 1), which runs 800 ms
                            // after the last edit. Deleting back to "ab" posts nothing, and
                            // because the pending search was already removed, the "abc" search no
                            // longer runs.
                            handler?.postDelayed({

                                searchPosts(text, 0, 100, 1)
                            }, delayMillis)

                        }

                    }
                }
            })

            // Loads the first page of 100 posts with an empty query as soon as the view is built.
            searchPosts("", 0, 100, 1)

            return binding.root
        }
        return cachedView as View
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
