package ui.viewmodel

import androidx.lifecycle.ViewModel

/**
 * View model the explore tabs ask for; their search state lives in the fragments themselves, so it
 * holds nothing yet.
 */
class SearchViewModel : ViewModel()
