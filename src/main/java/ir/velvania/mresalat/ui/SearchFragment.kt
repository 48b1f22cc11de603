/*
 * Fragment that inflates LayoutRes2.fragmentSearch as its view and declares a SearchViewModel
 * through viewModels(), scoped to this fragment and created lazily on first access.
 */
package ir.velvania.mresalat.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import ir.velvania.mresalat.LayoutRes2
import ui.viewmodel.SearchViewModel

class SearchFragment : Fragment() {

    companion object

    private val viewModel: SearchViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is not attached here; the fragment manager adds it to container.
        val v = inflater.inflate(LayoutRes2.fragmentSearch, container, false)
        return v
    }
}
