/*
 * Shows a scroll panel and moves to the next destination of the navigation graph when its button
 * is tapped.
 */
package ir.velvania.mresalat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.binding.ScrollPanelBinding

class FirstFragment : Fragment() {
    private var _binding: ScrollPanelBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, because the backing field is null outside
     * that window and the non-null assertion throws.
     */
    private val binding: ScrollPanelBinding
        get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ScrollPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.button.setOnClickListener { onNextClick(it) }
    }

    private fun onNextClick(view: View) {
        findNavController().navigate(R.id.action_first_next)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference releases the view hierarchy, which the fragment can outlive.
        _binding = null
    }
}
