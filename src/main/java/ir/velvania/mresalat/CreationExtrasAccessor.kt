/*
 * Supplies CreationExtras on demand by calling the given function when there is one, and falls
 * back to the activity's default extras if the function is null or returns null.
 */
package ir.velvania.mresalat

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasAccessor(private val function: (() -> CreationExtras?)?, private val activity: ComponentActivity) : () -> CreationExtras {
    override fun invoke(): CreationExtras = function?.invoke() ?: activity.defaultViewModelCreationExtras
}
