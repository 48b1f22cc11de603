/*
 * Shows a call history list fetched with the stored access token, and refetches it each time the
 * fragment resumes. onCreateView inflates the layout and keeps the RecyclerView. getCallData then
 * cancels any earlier load and requests the history in a coroutine tied to the view. A 200 reply
 * with a body goes to setupRecyclerView; every other outcome leaves the list unchanged. The view
 * must exist first, since both the lifecycle scope and the lateinit RecyclerView come from
 * onCreateView.
 */
package app.chatlist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.service.ApiClient
import api.service.MessengerApi
import app.binding.SimpleListBinding
import app.chat.media.CallLogAdapter
import app.chat3.TokenKeys
import ir.velvania.mresalat.ui.api.postgetmodel.CallsResponseModel
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.SearchQueryListener
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class CallsFragment() : Fragment(),
    SearchQueryListener {
    /**
     * Set only in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var _binding: SimpleListBinding
    private val requireBinding get() = _binding

    private var rootView: View? = null
    private lateinit var recyclerview: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: CallLogAdapter

    public var positionofSelect: Int = 0


    /**
     * Search queries are ignored, so the call list is never filtered.
     */
    override fun onSearchQuery(query: String) {}


    var dataLoaded: Boolean = false
    var canSendUse: Boolean = false
    private var callDataJob: Job? = null

    /**
     * Runs on every resume, so coming back to the screen refetches the whole list.
     */
    override fun onResume() {
        super.onResume()
        getCallData()
    }

    fun getCallData() {
        try {
            val api = ApiClient.getInstance().create(MessengerApi::class.java)
            // If no token is stored, the "0" default is sent as the bearer value; the request is
            // not skipped.
            val token = AppPreferences.preferences.getString(TokenKeys.accessToken, "0")!!

            // This runs on the main dispatcher, so setupRecyclerView can touch the views directly.
            // The request ends with the view, and a new load replaces one still running.
            callDataJob?.cancel()
            callDataJob = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                try {
                    val response = api.getCallHistory("Bearer ${token}", 0, 100)

                    if(response != null){
                        // The when has no else, so unlisted codes such as 404 are ignored too.
                        when (response.code()) {
                            200 -> {
                                // A 200 response with no body leaves the list as it is.
                                response.body()?.let { setupRecyclerView(it) }
                            }
                            202 -> {
                            }
                            500 -> {

                            }
                            400 -> {
                            }
                            401 -> {

                            }
                        }
                    }

                } catch (e: IOException) {
                    // A network failure is dropped, leaving the list with whatever it showed
                    // before.
                    e.toString()
                }
            }
        } catch (e: Exception) {
            (e.toString())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = SimpleListBinding.inflate(inflater, container, false)
        rootView = requireBinding.root

        recyclerview = _binding.recyclerView

        return rootView as View
    }

    fun setupRecyclerView(callsData: CallsResponseModel) {
       adapter = CallLogAdapter(callsData.calls.content)

        // Each successful load builds a fresh adapter and layout manager instead of updating the
        // old ones, so the list returns to its top.
        layoutManager = LinearLayoutManager(requireContext())
        recyclerview.layoutManager = layoutManager
        recyclerview.setHasFixedSize(true)
        recyclerview.isNestedScrollingEnabled = false
        recyclerview.layoutManager = LinearLayoutManager(requireContext())
        recyclerview.itemAnimator = null
        recyclerview.adapter = adapter


    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
