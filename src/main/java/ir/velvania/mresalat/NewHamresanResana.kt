/*
 * Shows a screen drawn edge to edge and pads its root view by the system bar insets so content
 * stays clear of the bars. onCreate enables edge-to-edge, sets the layout, then registers the
 * listener that calls applyInsetsPadding whenever insets are dispatched.
 */
package ir.velvania.mresalat

import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

class NewHamresanResana : BaseActivity() {

    private fun applyInsetsPadding(
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // systemBars covers the status and navigation bars together, so each of the four sides
        // gets padding.
        val statusBarsInsets =
            insets.getInsets(
                WindowInsetsCompat.Type.systemBars())
        v.setPadding(
            statusBarsInsets.left,
            statusBarsInsets.top,
            statusBarsInsets.right,
            statusBarsInsets.bottom
        )
        return insets
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before insets are dispatched, since it is what makes content draw behind the
        // bars.
        enableEdgeToEdge()
        setContentView(R.layout.activity_new_hamresan_resana)


        val statusBarView : View = findViewById(R.id.main)
        ViewCompat.setOnApplyWindowInsetsListener(statusBarView)
        { v, insets ->
            // pad the view by the system bar insets
            applyInsetsPadding(v, insets)
        }



    }

}
