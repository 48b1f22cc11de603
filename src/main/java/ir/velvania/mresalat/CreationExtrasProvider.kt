/*
 * Supplies the CreationExtras a ViewModel is built with: the ones given by the caller if any,
 * otherwise the activity's defaults.
 */
package ir.velvania.mresalat

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val function: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke() : CreationExtras {
        // The defaults are used only when no function was passed in.
        return (function?.invoke() ?: activity.defaultViewModelCreationExtras)
    }
}
