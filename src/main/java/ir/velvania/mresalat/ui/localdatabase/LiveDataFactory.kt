/*
 * Lets callers write LiveDataFactory() to get a new, empty MutableLiveData of Any.
 */
package ir.velvania.mresalat.ui.localdatabase

import androidx.lifecycle.MutableLiveData

internal object LiveDataFactory {
    operator fun invoke(): MutableLiveData<Any> = MutableLiveData()
}
