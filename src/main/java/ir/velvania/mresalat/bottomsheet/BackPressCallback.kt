/*
 * Starts enabled, and its empty handler consumes back presses without acting on them.
 */
package ir.velvania.mresalat.bottomsheet

import androidx.activity.OnBackPressedCallback

class BackPressCallback() : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
    }
}
