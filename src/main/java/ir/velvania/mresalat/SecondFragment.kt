/*
 * Inflates SecondBinding and wires its button to navigate with ResourceIds.secondNavAction via the
 * nearest NavHostFragment controller. binding is set in onCreateView and cleared in onDestroyView,
 * so binding1 throws IllegalStateException if used before the view exists or after it is gone.
 */
package ir.velvania.mresalat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.binding.SecondBinding

class SecondFragment : Fragment() {

    private var binding: SecondBinding? = null

    private val binding1: SecondBinding
        get() = checkNotNull(binding)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding1.button.setOnClickListener {
            NavHostFragment.findNavController(this@SecondFragment).navigate((ResourceIds.secondNavAction))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
       // Passing false lets the fragment framework add the root to container itself.
       binding = SecondBinding.inflate(inflater,container,false)
        return binding1.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared because the fragment instance can outlive its view hierarchy.
        binding = null
    }
}
