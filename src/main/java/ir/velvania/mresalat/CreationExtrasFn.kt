/*
 * Returns the supplied function's non-null CreationExtras, and falls back to the activity's
 * defaults when the function is absent or yields null.
 */
package ir.velvania.mresalat

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasFn(private val function: (() -> CreationExtras?)?, private val owner: ComponentActivity) : () -> CreationExtras {

    override fun invoke(): CreationExtras = function?.invoke() ?: owner.defaultViewModelCreationExtras
}
