/*
 * Shows a list of posts in a three-column grid. newInstance stores the posts as JSON in the
 * fragment arguments, and the fragment decodes them once, when setupRecyclerView first reads them
 * during onCreateView. The view binding exists only between onCreateView and onDestroyView.
 */
package ir.velvania.mresalat.ui.fragments.profile

import adapter.GridSpacingItemDecoration
import adapter.PostsGridAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.SimpleListBinding2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ir.velvania.mresalat.ui.api.dataclass.PostWrapper

class PostsGridFragment : Fragment() {

    private var _binding: SimpleListBinding2? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding: SimpleListBinding2
        get() = _binding!!

    // Posts arrive as JSON in the arguments; missing or null JSON gives an empty list
    private val postsLazy = lazy {
        val raw = arguments?.getString("ARG_POSTS")
        val list: List<PostWrapper>? = if (arguments != null && raw != null) {
            // The anonymous TypeToken subclass keeps the List<PostWrapper> element type at
            // runtime, so Gson builds PostWrapper items.
            Gson().fromJson(
                raw,
                object : TypeToken<List<PostWrapper>>() {}.type
            )
        } else null
        list ?: emptyList()
    }

    private val posts: List<PostWrapper>
        get() = postsLazy.value

    private fun setupRecyclerView() {
        with(binding.recyclerView) {
            layoutManager = GridLayoutManager(requireContext(), 3)
            // The spacing decoration's span count is kept equal to the layout manager's three
            // columns.
            addItemDecoration(
                GridSpacingItemDecoration(
                    spanCount = 3,
                    spacing = 2,
                    includeEdge = true
                )
            )
            // Later view recreations reuse the same decoded list, because lazy caches the value
            // for this fragment instance.
            adapter = PostsGridAdapter(posts)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        _binding = SimpleListBinding2.inflate(
            inflater,
            container,
            false
        )
        setupRecyclerView()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object Factory {

        fun newInstance(posts: List<PostWrapper>): PostsGridFragment {
            val fragment = PostsGridFragment()
            val args = Bundle()
            // The key must match the one read in postsLazy.
            args.putString("ARG_POSTS", Gson().toJson(posts))
            fragment.arguments = args
            return fragment
        }
    }
}
