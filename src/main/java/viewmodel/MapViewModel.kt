package viewmodel

import androidx.lifecycle.ViewModel

/**
 * The map screen's view model (ir.velvania.mresalat.ui.MapFragment), missing from the first
 * commit; its only caller creates it scoped to the fragment and reads nothing from it.
 */
class MapViewModel : ViewModel()
