/*
 * Builds a TextView with a rounded GradientDrawable background and shows it as a custom Toast
 * view. The work is wrapped in a Runnable that runs at once on the main thread or is posted to it
 * from any other thread.
 */
package ir.velvania.mresalat.ui.utils

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

/**
 * Short messages at the bottom of the screen. background and textColor are colour ints; null keeps
 * the dark rounded box with white text. Safe to call from any thread: the toast is shown on the
 * main thread.
 */
class ToastHelper {
    companion object Instance {
        @JvmStatic
        fun showToast(context: Context, message: String, background: Int?, textColor: Int?) {
            val show = Runnable {
                // 12 dp converted to pixels is used as the corner radius and vertical padding, and
                // doubled for the sides.
                val padding = (12 * context.resources.displayMetrics.density).toInt()
                val text = TextView(context).apply {
                    this.text = message
                    gravity = Gravity.CENTER
                    setPadding(padding * 2, padding, padding * 2, padding)
                    // The default is opaque white text.
                    setTextColor(textColor ?: 0xFFFFFFFF.toInt())
                    this.background = GradientDrawable().apply {
                        cornerRadius = padding.toFloat()
                        // A null colour gives the mostly opaque dark box.
                        setColor(background ?: 0xE0323232.toInt())
                    }
                }
                @Suppress("DEPRECATION")
                Toast(context.applicationContext).apply {
                    duration = Toast.LENGTH_SHORT
                    view = text
                }.show()
            }
            // Views and toasts must be created on the main thread, so calls from other threads are
            // posted to its Looper.
            if (Looper.myLooper() == Looper.getMainLooper()) show.run() else Handler(Looper.getMainLooper()).post(show)
        }

        /**
         * Same as showToast.
         */
        @JvmStatic
        fun show(context: Context, message: String, background: Int?, textColor: Int?) =
            showToast(context, message, background, textColor)
    }
}
