/*
 * Supplies ViewModel CreationExtras on demand. It uses the given provider when one is set, and
 * otherwise the activity's default creation extras.
 */
package ir.velvania.mresalat

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasFallback(
    private val extrasProvider: (() -> CreationExtras)?,
    private val owner: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras = extrasProvider?.invoke() ?: owner.defaultViewModelCreationExtras
}
