/*
 * ViewPager passes each page's offset from the current one; only offsets strictly between -1 and 1
 * are drawn.
 */
package app.ui.stories

import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Turns the story pages like the faces of a cube while they slide: the page leaving rotates
 * about its far edge and the page coming in about its near edge; pages out of sight are hidden.
 */
class StoryPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        if (position <= -1f || position >= 1f) {
            page.alpha = 0f
            page.rotationY = 0f
            return
        }
        page.alpha = 1f
        page.cameraDistance = page.width * 20f
        // Example: at -0.5 the page turns -45 degrees about its right edge; at 0.5 it turns 45
        // degrees about its left edge.
        page.pivotX = if (position < 0f) page.width.toFloat() else 0f
        page.pivotY = page.height * 0.5f
        page.rotationY = 90f * position
    }
}
