/*
 * Displays the activity_send_highlighted_activity layout on creation, and it wires no views or
 * handlers.
 */
package ir.velvania.mresalat

import android.os.Bundle

class gram_highlight_send  : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_highlighted_activity)

    }
}
