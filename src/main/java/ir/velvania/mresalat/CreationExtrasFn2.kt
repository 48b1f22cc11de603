/*
 * Works the same as CreationExtrasFn: a null function or a null result falls back to the owner's
 * default view-model creation extras.
 */
package ir.velvania.mresalat

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasFn2(private val function: (() -> CreationExtras?)?, private val owner: ComponentActivity) : () -> CreationExtras {

    override fun invoke(): CreationExtras = function?.invoke() ?: owner.defaultViewModelCreationExtras
}
