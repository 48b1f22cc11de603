/*
 * Hands out the activity's default ViewModel factory each time it is invoked, for lazy ViewModel
 * lookup.
 */
package ir.velvania.mresalat

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

    class DefaultViewModelFactoryProvider(
        private val activity: ComponentActivity
    ) : () -> ViewModelProvider.Factory {
        override fun invoke() = activity.defaultViewModelProviderFactory
    }
