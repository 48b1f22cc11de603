/*
 * Produces CreationExtras on demand from the given provider, falling back to the activity's
 * default creation extras when no provider is set.
 */
package ir.velvania.mresalat

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtras(
    private val extrasProvider: (() -> CreationExtras)?,
    private val owner: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasProvider?.invoke() ?: owner.defaultViewModelCreationExtras
}
