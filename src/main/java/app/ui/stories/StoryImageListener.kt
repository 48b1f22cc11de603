/*
 * Reacts to the outcome of a story image's Glide load. On success or failure it hides the spinner
 * and restarts the story timer, and on failure it also shows a toast.
 */
package app.ui.stories

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ProgressBar
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import ir.velvania.mresalat.ui.utils.ToastHelper

class StoryImageListener(
    private val progressBar: ProgressBar,
    private val pager: StoriesPagerAdapter
) : RequestListener<Drawable> {
    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        progressBar.visibility = View.GONE
        pager.startTimer.invoke()
        // Returning false lets Glide put the drawable into the ImageView.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        progressBar.visibility = View.GONE
        // The timer restarts even after a failure, so the story still advances.
        pager.startTimer.invoke()
        ToastHelper.showToast(pager.context, "خطا در نمایش آیتم",null,null)
        // Returning false lets Glide still handle the failure on its target as usual.
        return false
    }
}
