/*
 * Gives the activity's ViewModelStore each time it is invoked, for lazy ViewModel lookup.
 */
package ir.velvania.mresalat

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

    class ViewModelStoreProvider(
        private val activity: ComponentActivity
    ) : () -> ViewModelStore {
        override fun invoke() = activity.viewModelStore
    }
