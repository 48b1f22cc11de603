/*
 * Breaks a view into small bitmap tiles that fly right and up, fall under simulated gravity, spin
 * and fade, then hides the view and runs a callback. disintegrate2 moves itself onto the main
 * thread and waits one post if the view is not laid out yet. It then snapshots the view, lays a
 * ParticlesView over the activity content root and hides the target while the overlay's animator
 * runs. Cleanup is posted back through the main-looper handler. Whenever a step cannot proceed,
 * fallbackAnimate runs a short alpha fade instead.
 */
package ir.velvania.mresalat.ui.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import kotlin.math.ceil
import kotlin.math.pow
import kotlin.random.Random

class DisintegrationEffect(private val context: Context) {
    /**
     * Main-looper handler, used both to hop off background threads and to defer end-of-animation
     * cleanup.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val logTag = "DisintegrationDBG"

    /**
     * Each early exit below ends in fallbackAnimate and the success path ends in the posted
     * cleanup, so the callback still runs, through invokeSafely, on every path.
     */
    fun disintegrate2(targetView: View, onFinished: () -> Unit) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post { disintegrateOnMain(targetView, onFinished) }
            return
        }

        Log.d(logTag, "disintegrate() called for view=${targetView.javaClass.simpleName} id=${targetView.id}")

        // A snapshot needs a real size, so an unattached or unmeasured view gets one retry on its
        // next post, and retryDisintegrate falls back instead of retrying again.
        if (!targetView.isAttachedToWindow || targetView.width <= 0 || targetView.height <= 0) {
            Log.d(logTag, "View not ready (attached:${targetView.isAttachedToWindow} w:${targetView.width} h:${targetView.height}) -> post retry")
            targetView.post { retryDisintegrate(targetView, onFinished) }
            return
        }

        // An Activity is needed to reach the content root that hosts the overlay.
        val activity = context as? Activity
        if (activity == null) {
            fallbackAnimate(targetView, onFinished)
            return
        }

        // Draws the view into an ARGB_8888 bitmap of its own size; any exception here goes to the
        // fade instead.
        val snapshot = try {
            val bmp = Bitmap.createBitmap(targetView.width, targetView.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            targetView.draw(canvas)
            bmp
        } catch (e: Exception) {
            Log.d(logTag, "Failed to create snapshot: ${e.message}")
            fallbackAnimate(targetView, onFinished)
            return
        }
        Log.d(logTag, "Snapshot created: ${snapshot.width}x${snapshot.height}")

        val container = activity.findViewById<ViewGroup>(android.R.id.content)
        if (container == null) {
            snapshot.recycle()
            fallbackAnimate(targetView, onFinished)
            return
        }

        // Converts screen coordinates into container coordinates, e.g. view at screen (100, 400)
        // and container at (0, 80) gives x=100, y=320, so the overlay, which fills the container
        // from its top-left, starts tiles over the view.
        val loc = IntArray(2)
        val cLoc = IntArray(2)
        targetView.getLocationOnScreen(loc)
        container.getLocationOnScreen(cLoc)
        val x = loc[0] - cLoc[0]
        val y = loc[1] - cLoc[1]
        Log.d(logTag, "Target position relative to container: left=$x top=$y")

        val overlay = try {
                ParticlesView(activity, snapshot, x, y)
        } catch (e: Exception) {
            Log.d(logTag, "Failed to create ParticlesViewDebug: ${e.message}")
            snapshot.recycle()
            fallbackAnimate(targetView, onFinished)
            return
        }

        try {
            container.addView(overlay, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        } catch (e: Exception) {
            Log.d(logTag, "Failed to add overlay to container: ${e.message}")
            overlay.release()
            fallbackAnimate(targetView, onFinished)
            return
        }

    val originalVisibility = targetView.visibility
        // INVISIBLE keeps the view's layout space while the overlay plays, so neighbours only move
        // once it becomes GONE in the cleanup.
        targetView.visibility = View.INVISIBLE

            overlay.animate {
            // Posting runs the cleanup after the animator's end callback has returned, rather than
            // removing the overlay and cancelling its animator from inside that callback.
            handler.post {
                try {
                    targetView.visibility = View.GONE
                } catch (e: Exception) { Log.d(logTag, "Error setting view GONE: ${e.message}") }
                try { container.removeView(overlay) } catch (e: Exception) { Log.d(logTag, "Error removing overlay: ${e.message}") }
                overlay.release()
                invokeSafely(onFinished)
            }
        }
    }

    /**
     * Called from the posted runnable, so the looper check in disintegrate2 now passes.
     */
    private fun disintegrateOnMain(targetView: View, onFinished: () -> Unit) {
        disintegrate2(targetView, onFinished)
    }

    private fun retryDisintegrate(targetView: View, onFinished: () -> Unit) {
        if (targetView.isAttachedToWindow && targetView.width > 0 && targetView.height > 0) {
            disintegrate2(targetView, onFinished)
        } else {
            fallbackAnimate(targetView, onFinished)
        }
    }

    /**
     * Swallows callback exceptions so they cannot escape an animator listener or the posted
     * cleanup.
     */
    private fun invokeSafely(block: () -> Unit) {
        try { block() } catch (e: Exception) { Log.d(logTag, "onFinished callback threw: ${e.message}") }
    }

    /**
     * Fades alpha from 1 to 0 over 250 ms, then sets GONE and puts alpha back to 1 so the view is
     * opaque if it is shown again.
     */
    private fun fallbackAnimate(view: View, onFinished: () -> Unit) {
        try {
            val anim = ValueAnimator.ofFloat(1f, 0f).apply {
                duration = 250
                interpolator = DecelerateInterpolator()
                addUpdateListener { v -> view.alpha = v.animatedValue as Float }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        try { view.visibility = View.GONE } catch (_: Exception) {}
                        view.alpha = 1f
                        invokeSafely(onFinished)
                    }
                })
            }
            anim.start()
        } catch (e: Exception) {
            Log.d(logTag, "Fallback animation failed: ${e.message}")
            try { view.visibility = View.GONE } catch (_: Exception) {}
            invokeSafely(onFinished)
        }
    }

    /**
     * One tile. vx and vy are pixels covered over the whole animation, not per second, because
     * updateParticles scales them by a 0..1 progress.
     */
    private class Particle(
        val bitmap: Bitmap,
        val startX: Float,
        val startY: Float,
        val vx: Float,
        val vy: Float,
        val rotationSpeed: Float,
        val delayFactor: Float
    ) {
        var x = startX
        var y = startY
        var alpha = 1f
        var rotation = 0f
    }

    private class ParticlesView(
        private val activity: Activity,
        private val sourceBitmap: Bitmap,
        private val offsetX: Int,
        private val offsetY: Int
    ) : View(activity) {
        private val particles = mutableListOf<Particle>()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private var animator: ValueAnimator? = null
        private var durationMs = 1000L
        /**
         * Target tile count along the view's shorter side.
         */
        private val gridSize = 60

        init {
            createParticles(sourceBitmap)
        }

        private fun createParticles(snapshot: Bitmap) {
            val sw = snapshot.width
            val sh = snapshot.height
            // cell size in pixels, at least 8
            val cellSize = maxOf(8, minOf(sw, sh) / gridSize).toDouble()
            // Example with a 300x120 view: 120/60 is 2, so cellSize is 8, pw is ceil(37.5)=38 and
            // ph is 15. The ceiling divisions give stepX=337/38=8 and stepY=134/15=8. pw*step is
            // never below the size, so the grid covers the whole bitmap.
            val pw = maxOf(2, ceil(sw / cellSize).toInt())
            val ph = maxOf(2, ceil(sh / cellSize).toInt())
            val stepX = (sw + pw - 1) / pw
            val stepY = (sh + ph - 1) / ph

            val rnd = Random(System.nanoTime())

            for (py in 0 until ph step 1) {
                for (px in 0 until pw step 1) {
                    val sx = px * stepX
                    val sy = py * stepY
                    // The last column or row is clipped to the bitmap edge, e.g. sx=296 gives w=4
                    // in the example above. Tiles that would start past the edge are skipped.
                    val w = if (sx + stepX > sw) sw - sx else stepX
                    val h = if (sy + stepY > sh) sh - sy else stepY
                    if (w <= 0 || h <= 0) continue
                    val pb = Bitmap.createBitmap(snapshot, sx, sy, w, h)
                    // vx is 375..525 px to the right, vy is -775..-525 px (upward), and rotation
                    // speed is -180..180.
                    val vx = 450f + (rnd.nextFloat() - 0.5f) * 150f
                    val vy = -650f + (rnd.nextFloat() - 0.5f) * 250f
                    val rotSpeed = (rnd.nextFloat() - 0.5f) * 360f
                    // delayFactor is the column fraction px/pw, so left columns start moving first
                    // and a wave sweeps rightward.
                    particles.add(Particle(pb, offsetX + sx.toFloat(), offsetY + sy.toFloat(), vx, vy, rotSpeed, px.toFloat() / pw))
                }
            }
            Log.d("DisintegrationDBG", "Particles created: ${particles.size}")
        }

        private fun onAnimationUpdate(animation: ValueAnimator) {
            val progress = animation.animatedFraction
            updateParticles(progress)
            invalidate()
        }

        private fun updateParticles(progress: Float) {
            val gravity = 1500f
            for (p in particles) {
                // Maps global progress to per-particle progress. A particle starts at progress d/2
                // and every particle reaches 1 at progress 1, e.g. with d=0.5, progress 0.625
                // gives (0.625-0.25)/0.75=0.5.
                val local = ((progress - p.delayFactor * 0.5f) / (1f - p.delayFactor * 0.5f)).coerceIn(0f, 1f)
                p.x = p.startX + p.vx * local
                // The gravity term adds 450*local² px. At local=1 a tile ends 75..325 px above its
                // start after rising and then falling back.
                p.y = p.startY + p.vy * local + gravity * (local * local) * 0.3f
                // Rotation grows per update call, not with progress, so total spin depends on how
                // many frames arrive, and it also spins while still waiting to start.
                p.rotation += p.rotationSpeed * 0.02f
                // Quadratic fade, e.g. local 0.5 gives alpha 0.25.
                p.alpha = (1f - local).pow(2)
            }
        }

        /**
         * Recycles the tile bitmaps and empties the list so onDraw draws nothing, then cancels any
         * running animator.
         */
        fun release() {
            try {
                particles.forEach { if (!it.bitmap.isRecycled) it.bitmap.recycle() }
                particles.clear()
            } catch (e: Exception) { Log.d("DisintegrationDBG", "cleanup err: ${e.message}") }
            animator?.cancel()
            animator = null
        }
        /**
         * Runs a 0 to 1 ValueAnimator for durationMs. Each frame updates particles and
         * invalidates, and the end listener hands control back to disintegrate2.
         */
        fun animate(onEnd: () -> Unit) {
            animator = ValueAnimator.ofFloat(0f, 1f).also {
                it.duration = durationMs
                it.addUpdateListener { a -> onAnimationUpdate(a) }
                it.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) { onEnd() }
                })
                it.start()
            }
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            for (p in particles) {
                // The paint's alpha applies the particle's fade to the bitmap draw.
                paint.alpha = (p.alpha * 255).toInt().coerceIn(0, 255)
                val saved = canvas.save()
                // rotate around particle center
                val cx = p.x + p.bitmap.width / 2f
                val cy = p.y + p.bitmap.height / 2f
                // Rotates the canvas about the tile's centre so the tile spins in place.
                canvas.rotate(p.rotation, cx, cy)
                canvas.drawBitmap(p.bitmap, p.x, p.y, paint)
                // Restoring after each tile keeps one tile's rotation from carrying over to the
                // next.
                canvas.restoreToCount(saved)
            }
        }
    }
}
