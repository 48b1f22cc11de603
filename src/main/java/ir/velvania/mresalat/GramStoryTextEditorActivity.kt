package ir.velvania.mresalat

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.story.text.StoryTextEditorFragment
import app.story.text.StoryTextFragment
import ir.velvania.mresalat.ui.api.dataclass.GramShowingTextModel
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import java.io.File

/**
 * Text story editor: hosts the main editor page (StoryTextEditorFragment: background colour,
 * brush, emoji, accept) and the text page (StoryTextFragment: the text boxes), keeps the state
 * both pages share, and hands the captured picture to GramSendTextStoryFinalizeStep.
 * Started by GramNewStoryMedia, either empty (extra-less, text on a colour) or with "filePath"
 * (a photo to write on).
 */
class GramStoryTextEditorActivity : BaseActivity() {
    /** The photo under the text, or null for a text-only story. */
    var imagePath: String? = null
    /** Background colour of the story page as a "#rrggbb" string. */
    var mainBackgroundColor: String = "#4E8CF8"
    /**
     * One entry per text box or emoji, in the order they were added; the pages address them by
     * that index.
     */
    val gramShowingTextModel: MutableList<GramShowingTextModel> = mutableListOf()

    private var drawingView: DrawingView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gram_story_text_editor)
        imagePath = intent.getStringExtra("filePath")
        drawingView = DrawingView(this)
        if (savedInstanceState == null) showMainFragment()
    }

    fun showMainFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.storyEditorContainer, StoryTextEditorFragment())
            .commit()
    }

    /** Opens the text page with a new text box at the touched point of the editor page. */
    fun showPositionFragment(x: Float, y: Float) {
        val fragment = StoryTextFragment()
        fragment.arguments = Bundle().apply {
            putFloat("positionX", x)
            putFloat("positionY", y)
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.storyEditorContainer, fragment)
            .commit()
    }

    fun setTextInfo(model: GramShowingTextModel) {
        gramShowingTextModel.add(model)
    }

    fun setTextAt(index: Int, text: String) {
        gramShowingTextModel.getOrNull(index)?.text = text
    }

    fun setPositionAt(index: Int, x: Float, y: Float) {
        gramShowingTextModel.getOrNull(index)?.apply {
            positionX = x
            positionY = y
        }
    }

    fun setFontFamilyAt(index: Int, fontResId: Int) {
        gramShowingTextModel.getOrNull(index)?.fontFamily = fontResId
    }

    fun setTextColorAt(index: Int, hex: String) {
        gramShowingTextModel.getOrNull(index)?.textColor = hex
    }

    fun setBoldAt(index: Int, style: Int) {
        gramShowingTextModel.getOrNull(index)?.boldOrNormal = style
    }

    fun setFontSizeAt(index: Int, size: Int) {
        gramShowingTextModel.getOrNull(index)?.fontSize = size
    }

    fun changeBackgroundColor(hex: String) {
        mainBackgroundColor = hex
    }

    /**
     * Puts the brush layer on the editor page's frame (it keeps what was drawn), and turns drawing
     * on or off.
     */
    fun setDrawingMode(frameLayout: FrameLayout, enabled: Boolean) {
        reattachDrawingView(frameLayout)
        drawingView?.drawingEnabled = enabled
    }

    /** Moves the brush layer, with its strokes, onto the frame of a newly shown editor page. */
    fun reattachDrawingView(frameLayout: FrameLayout) {
        val view = drawingView ?: return
        if (view.parent === frameLayout) return
        (view.parent as? ViewGroup)?.removeView(view)
        frameLayout.addView(
            view,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    fun closeEditor() {
        finish()
    }

    /**
     * The captured story picture goes to the last step, which uploads it as a story. The editor
     * page writes the picture into the cache directory under fileData's file name.
     */
    fun sendFileAsStory(fileData: FileData) {
        val intent = Intent(this, GramSendTextStoryFinalizeStep::class.java)
        intent.putExtra("filePath", File(cacheDir, fileData.fileName.toString()).path)
        startActivity(intent)
        finish()
    }

    /** A transparent layer that draws white strokes under the finger while drawing is on. */
    private class DrawingView(context: Context) : View(context) {
        var drawingEnabled = false
        private val paths = mutableListOf<Path>()
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 12f
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            paths.forEach { canvas.drawPath(it, paint) }
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (!drawingEnabled) return false
            when (event.action) {
                MotionEvent.ACTION_DOWN -> paths.add(Path().apply { moveTo(event.x, event.y) })
                MotionEvent.ACTION_MOVE -> paths.lastOrNull()?.lineTo(event.x, event.y)
            }
            invalidate()
            return true
        }
    }
}
