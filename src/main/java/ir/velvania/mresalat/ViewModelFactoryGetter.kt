/*
 * Returns the given activity's default ViewModelProvider.Factory each time it is called, reading
 * it from the activity at call time instead of keeping a copy.
 */
package ir.velvania.mresalat

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

class ViewModelFactoryGetter(private val f: ComponentActivity) : Lambda<ViewModelProvider.Factory>(0),
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return f.defaultViewModelProviderFactory
    }
}
