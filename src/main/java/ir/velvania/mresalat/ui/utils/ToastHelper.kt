package ir.velvania.mresalat.ui.utils

import android.content.Context
import android.widget.TextView
import android.widget.Toast

/**
 * Shows a long toast; a background drawable or a text colour, when given, replace the plain
 * system look.
 */
class ToastHelper {

    companion object Instance {

        fun showToast(context: Context, message: String, background: Int?, textColor: Int?) {
            val toast = Toast.makeText(context, message, Toast.LENGTH_LONG)
            if (background != null || textColor != null) {
                val view = TextView(context)
                view.text = message
                view.setPadding(32, 16, 32, 16)
                if (background != null) view.setBackgroundResource(background)
                if (textColor != null) view.setTextColor(textColor)
                @Suppress("DEPRECATION")
                toast.view = view
            }
            toast.show()
        }
    }
}
