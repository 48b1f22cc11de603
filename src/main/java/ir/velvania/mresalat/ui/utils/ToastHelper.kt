package ir.velvania.mresalat.ui.utils

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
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
 * Short messages at the bottom of the screen. background and textColor are colour ints; null keeps
 * the dark rounded box with white text. Safe to call from any thread: the toast is shown on the
 * main thread.
        @JvmStatic
            val show = Runnable {
                val padding = (12 * context.resources.displayMetrics.density).toInt()
                val text = TextView(context).apply {
                    this.text = message
                    gravity = Gravity.CENTER
                    setPadding(padding * 2, padding, padding * 2, padding)
                    setTextColor(textColor ?: 0xFFFFFFFF.toInt())
                    this.background = GradientDrawable().apply {
                        cornerRadius = padding.toFloat()
                        setColor(background ?: 0xE0323232.toInt())
                    }
                }
                Toast(context.applicationContext).apply {
                    duration = Toast.LENGTH_SHORT
                    view = text
                }.show()
            if (Looper.myLooper() == Looper.getMainLooper()) show.run() else Handler(Looper.getMainLooper()).post(show)
        @JvmStatic
        fun show(context: Context, message: String, background: Int?, textColor: Int?) =
            showToast(context, message, background, textColor)
    }
}
