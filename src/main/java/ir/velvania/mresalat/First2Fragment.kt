/*
 * Shows a scrollable form and moves to the next destination of the navigation graph when its
 * confirm button is tapped.
 */
package ir.velvania.mresalat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.binding.ScrollableFormBinding

class First2Fragment : Fragment() {
    private var _binding: ScrollableFormBinding? = null
    /**
     * Non-null view of the binding, which throws if it is read before onCreateView or after
     * onDestroyView, because the backing field is null then.
     */
    private val binding: ScrollableFormBinding
        get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ScrollableFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.confirmButton.setOnClickListener { onNextClick(it) }
    }

    private fun onNextClick(view: View) {
        findNavController().navigate(R.id.action_first2_next)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be freed while the fragment
        // itself may live on.
        _binding = null
    }
}
