/*
 * Shows the chat profile layout drawn edge to edge, padding its root view by the system bar insets
 * so content stays clear of the status and navigation bars.
 */
package ir.velvania.mresalat

import android.os.Bundle

import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class ChatProfile : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_chat_profile)
        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(
                R.id.chat_profile_root,
            )
        ) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            // Returning the insets unconsumed lets child views still receive them.
            insets
        }
    }
}
