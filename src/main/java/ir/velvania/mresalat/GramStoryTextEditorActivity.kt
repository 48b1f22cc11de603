/*
 * Keeps the story's editing state in the activity so that it outlives the page fragments, which
 * are swapped in one container. Pages read and change that state through the index-based setters,
 * where an index is a box's position in gramShowingTextModel. The brush view is created once and
 * moved between pages, so strokes survive a page switch. The editor is left through
 * sendFileAsStory or closeEditor, and both finish the activity.
 */
package ir.velvania.mresalat

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.story.text.StoryTextEditorFragment
import app.story.text.StoryTextFragment
import ir.velvania.mresalat.ui.api.dataclass.GramShowingTextModel
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ja.burhanrashid52.photoeditor.DrawingView

/**
 * The text story editor, opened by GramNewStoryMedia (extra "filePath" for a picture to write on,
 * none for a plain coloured page). It holds what both of its pages edit: the background colour,
 * the text boxes (one model per box, in the order the boxes were made) and the brush drawing,
 * which moves with the page shown. The main page (StoryTextEditorFragment) shows the result; a tap
 * on it opens the writing page (StoryTextFragment) at that point. The accepted page, saved as an
 * image, goes on to GramSendTextStoryFinalizeStep.
 */
class GramStoryTextEditorActivity : BaseActivity() {
    /**
     * Stays null when the starting intent has no "filePath" extra.
     */
    var imagePath: String? = null
    /**
     * Held as a colour string; changeBackgroundColor stores whatever string it is given.
     */
    var mainBackgroundColor: String = "#4E8CF8"
    /**
     * A box's index is its position here: setTextInfo appends and this class never removes, so an
     * index already handed out stays valid.
     */
    val gramShowingTextModel: MutableList<GramShowingTextModel> = mutableListOf()
    private var drawingView: DrawingView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gram_story_text_editor)
        imagePath = intent.getStringExtra("filePath")
        // On recreation the fragment manager restores the shown page itself; replacing it again
        // would drop an open writing page back to the main one.
        if (savedInstanceState == null) showMainFragment()
    }

    private fun showPage(page: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.storyTextEditorContainer, page).commit()
    }

    fun showMainFragment() = showPage(StoryTextEditorFragment())

    /** The writing page, with a new text box where the main page was tapped. */
    fun showPositionFragment(x: Float, y: Float) {
        showPage(StoryTextFragment().apply {
            arguments = Bundle().apply {
                putFloat("positionX", x)
                putFloat("positionY", y)
            }
        })
    }

    fun closeEditor() = finish()

    fun changeBackgroundColor(color: String) {
        mainBackgroundColor = color
    }

    fun setTextInfo(model: GramShowingTextModel) {
        gramShowingTextModel.add(model)
    }

    fun setTextAt(index: Int, text: String) {
        // getOrNull ignores an index with no box behind it: with two boxes, index 2 changes
        // nothing.
        gramShowingTextModel.getOrNull(index)?.text = text
    }

    fun setPositionAt(index: Int, x: Float, y: Float) {
        gramShowingTextModel.getOrNull(index)?.apply {
            positionX = x
            positionY = y
        }
    }

    fun setFontFamilyAt(index: Int, fontRes: Int) {
        gramShowingTextModel.getOrNull(index)?.fontFamily = fontRes
    }

    fun setTextColorAt(index: Int, color: String) {
        gramShowingTextModel.getOrNull(index)?.textColor = color
    }

    fun setBoldAt(index: Int, style: Int) {
        gramShowingTextModel.getOrNull(index)?.boldOrNormal = style
    }

    fun setFontSizeAt(index: Int, size: Int) {
        gramShowingTextModel.getOrNull(index)?.fontSize = size
    }

    /** The brush drawing made so far is laid over [frame], the page now shown. */
    fun reattachDrawingView(frame: FrameLayout) {
        // There is nothing to move until setDrawingMode has first created the view.
        val view = drawingView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        // The view is first taken off its old page, because a view that still has a parent cannot
        // be added again and addView would throw.
        frame.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    /** Brush on: strokes on [frame] are drawn; off: they stay and touches reach the page again. */
    fun setDrawingMode(frame: FrameLayout, enabled: Boolean) {
        // Created on first use and kept afterwards, so strokes carry over when the page changes.
        val view = drawingView ?: DrawingView(this).also { drawingView = it }
        // Reference comparison: the view is moved only when it sits in another frame or in none.
        if (view.parent !== frame) reattachDrawingView(frame)
        view.enableDrawing(enabled)
    }

    /** The accepted page goes on to GramSendTextStoryFinalizeStep. */
    fun sendFileAsStory(fileData: FileData) {
        startActivity(Intent(this, GramSendTextStoryFinalizeStep::class.java).putExtra("filePath", fileData.attachmentUrl))
        // Finishing removes the editor from the back stack, so going back from the next step does
        // not return here.
        finish()
    }
}
