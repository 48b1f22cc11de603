/*
 * Shows a screen from Second2Binding whose button navigates with ResourceIds.second2NavAction
 * through the nearest NavHostFragment controller. The binding exists only from onCreateView to
 * onDestroyView, and binding1 throws IllegalStateException when read outside that window.
 */
package ir.velvania.mresalat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.binding.Second2Binding

class Second2Fragment : Fragment() {

    private var binding: Second2Binding? = null

    private val binding1: Second2Binding
        get() = checkNotNull(binding)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding1.button.setOnClickListener {
            NavHostFragment.findNavController(this@Second2Fragment).navigate((ResourceIds.second2NavAction))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
       // False leaves attaching the root to the fragment framework.
       binding = Second2Binding.inflate(inflater,container,false)
        return binding1.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the reference is dropped to avoid holding the
        // destroyed views.
        binding = null
    }
}
