/*
 * Renders an activity's decor view into an ARGB_8888 bitmap, writes it as a PNG under
 * target/screens with the caller's name, and returns that file. A decor that was never laid out
 * has zero width, so it is first measured and laid out at 480 by 800 before drawing.
 */
package ir.velvania.mresalat

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File
import java.io.FileOutputStream

/** Draws an activity's window into a PNG under target/screens. */
object Screens {
    fun save(activity: Activity, name: String): File {
        val decor = activity.window.decorView
        val w = if (decor.width > 0) decor.width else 480
        val h = if (decor.height > 0) decor.height else 800
        if (decor.width == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
            decor.layout(0, 0, w, h)
        }
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bmp))
        val out = File("target/screens/$name.png")
        // The path is relative, so target/screens resolves against the test process's working
        // directory.
        out.parentFile.mkdirs()
        FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot -> ${out.absolutePath}")
        return out
    }
}
