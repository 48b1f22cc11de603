/*
 * Supplies coroutine scopes on the main dispatcher with a SupervisorJob, so one failed child does
 * not cancel the other children.
 */
package ir.velvania.mresalat.ui.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

internal object ScopeProvider : () -> CoroutineScope {
     /**
      * The getter builds a new scope on every read, so a caller must cache the result to keep a
      * single scope.
      */
     val s: CoroutineScope; get() = CoroutineScope(Dispatchers.Main + SupervisorJob())
     override fun invoke(): CoroutineScope {
        return s
    }
}
