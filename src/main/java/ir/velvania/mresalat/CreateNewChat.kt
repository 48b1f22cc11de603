package ir.velvania.mresalat

import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Screen for starting a new chat.
 *
 * Applies system bar insets to the root view of the layout.
 */
class CreateNewChat : BaseActivity() {

    /**
     * Creates the create-new-chat screen and configures edge-to-edge layout behavior.
     *
     * The method inflates the layout and applies system bar insets to the main content area.
     *
     * @param savedInstanceState Bundle containing the previously saved screen state, if any.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // enableEdgeToEdge lets content draw behind the system bars. The insets listener below
        // keeps the layout out from under them.
        enableEdgeToEdge()

        setContentView(R.layout.chat_username_m)

        // The root view is padded by the system bar insets on every side. The insets are returned
        // unchanged, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
    }
}
