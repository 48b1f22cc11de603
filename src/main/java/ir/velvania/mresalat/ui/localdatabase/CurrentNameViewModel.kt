/*
 * Shares a name held by a CurrentNameHolder as LiveData and passes updates to it inside
 * viewModelScope.
 */
package ir.velvania.mresalat.ui.localdatabase

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class CurrentNameViewModel : ViewModel() {
    private val repository = CurrentNameHolder()

    /**
     * Each read returns the holder's own MutableLiveData, so callers can observe it or set it
     * directly.
     */
    val currentName: MutableLiveData<String>
        get() = repository.currentName

    fun setCurrentName(name: String) {
        viewModelScope.launch {
            repository.setCurrentName(name)
        }
    }
}
