/*
 * Runs a story editor screen: it places draggable emoji and text labels on a frame, cycles the
 * background color, toggles drawing, and on accept saves the frame as a PNG and passes it to the
 * host activity. The host GramStoryTextEditorActivity keeps the lasting state, including stored
 * labels, background color, image path and drawing view, and each handler here reports changes
 * back to it. textViewList mirrors the activity's label list by index, so drag positions can be
 * written back to the matching entry. onCreateView must run first because it creates the lists
 * that onViewCreated, onStart and addEmoji use.
 */
package app.story.text

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide

import app.chat3.ApiConfig
import ir.velvania.mresalat.GramStoryTextEditorActivity
import ir.velvania.mresalat.R
import ir.velvania.mresalat.bottomsheet.EmojiBottomSheet
import ir.velvania.mresalat.ui.api.dataclass.GramShowingTextModel
import ir.velvania.mresalat.ui.api.postgetmodel.FileData

import java.io.File
import java.io.FileOutputStream

class StoryTextEditorFragment : Fragment() {
    private lateinit var frameLayout: FrameLayout
    private lateinit var colorChange: LinearLayoutCompat
    private lateinit var brushAdd: AppCompatImageButton
    private lateinit var emojiAdd: AppCompatImageButton
    private lateinit var acceptButton: LinearLayoutCompat
    var progressSeekbar = 12
    /**
     * Holds the flag passed to setDrawingMode on the next brush tap, after which it flips, so the
     * first tap passes true.
     */
    var drawingState = true
    private lateinit var textViewList: MutableList<TextView>
    lateinit var emojiTextViewListModel: List<GramShowingTextModel>
    private lateinit var exitButton: AppCompatImageButton
    private lateinit var writingMediaFooter: LinearLayoutCompat
    private lateinit var finalEditFooter: LinearLayoutCompat
    private lateinit var writingButtonLayout: LinearLayoutCompat
    private lateinit var iconWriting: AppCompatImageView
    private lateinit var textWriting: TextView
    private lateinit var mediaButtonLayout: LinearLayoutCompat
    private lateinit var iconMedia: AppCompatImageView
    private lateinit var textMedia: TextView
    /**
     * Read modulo its size in changeBackgroundColor, so the counter can grow without going out of
     * range.
     */
    val hexColors = arrayOf("#ffffff","#4E8CF8","#FF5733", "#33FF57", "#3357FF" , "#FFFF33", "#FF33FF")
    private lateinit var mainImage: AppCompatImageView
    var hexPosition = 1
    var hexPositionfont = 1
    /**
     * Builds a model with fixed size 32 and black text, matching how addEmoji styles the view, and
     * uses the view's position after layout.
     */
    private fun pushEmojiToActivity(emojiTextView: TextView, emoji: String) {
        val data = GramShowingTextModel(
            emojiTextView.y,
            emojiTextView.x,
            32,
            0,
            "#000000",
            emoji,
            null
        )
        val activity = activity as GramStoryTextEditorActivity
        activity.setTextInfo(data)
    }
    /**
     * Rebuilds one stored label as a draggable TextView at its saved position and appends it to
     * both textViewList and the frame.
     */
    private fun restoreTextView(item : GramShowingTextModel) {
        try {
            val tv = TextView(requireContext())

            tv.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            attachDragListener(tv)
            // parseColor throws on a malformed string, and so do the non-null assertions below on
            // null fields; the catch then skips the entry and no view is added.
            tv.setTextColor(Color.parseColor(item.textColor))
            val location = IntArray(2)
            frameLayout.getLocationOnScreen(location)
            tv.isClickable = true
            tv.isEnabled = true
            tv.x = item.positionX!!
            tv.y = item.positionY!!
            tv.text = item.text
            item.text
            // The typeface and padding are set only when a font resource is stored, so entries
            // without one keep the default typeface.
            if (item.fontFamily != null) {
                val fontRes = ResourcesCompat.getFont(requireContext(), item.fontFamily!!)
                tv.setTypeface(fontRes , item.boldOrNormal!!)
                tv.setPadding(6,6,6,6)
            }
            // The stored size is read as scaled pixels, so labels keep their proportions when the
            // user's font scale differs.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.fontSize!!.toFloat())
            textViewList.add(tv)
            frameLayout.addView(tv)
        } catch (e: Exception){
            e.toString()
        }
    }

    /**
     * dX and dY hold the last raw screen point for this view only, not an offset. Each move shifts
     * the view by the change since the previous event, so the parent's screen position never
     * enters the sum.
     */
    private fun attachDragListener(tv: TextView) {
        var dX = 0f
        var dY = 0f
        var dragging = false
        tv.setOnTouchListener { View, event ->
            val touchX = event.rawX
            val touchY = event.rawY
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    dX = touchX
                    dY = touchY
                    dragging = true
                }
                MotionEvent.ACTION_MOVE -> {
                    if (dragging) {
                        val dx = touchX - dX
                        val dy = touchY - dY
                        // For example, moving from raw (100, 200) to (130, 190) adds 30 to x and
                        // subtracts 10 from y.
                        View.x += dx
                        View.y += dy
                        dX = touchX
                        dY = touchY
                    }
                }
                // On release the activity receives the view's x/y in the frame; the index matches
                // because textViewList is filled in the same order views are added.
                MotionEvent.ACTION_UP -> {
                    dragging = false
                    // indexOf returns -1 for a view that is no longer in the list, and then no
                    // position is sent.
                    val index = textViewList.indexOf(tv)
                    if (index != -1) {
                        val activity = activity as GramStoryTextEditorActivity
                        activity.setPositionAt(index,View.x,View.y)
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs alongside the drag.
            false
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        frameLayout = view.findViewById(R.id.frame_layout)
        writingMediaFooter = view.findViewById(R.id.footer_writing_media)
        finalEditFooter = view.findViewById(R.id.footer_final_edit)
        colorChange = finalEditFooter.findViewById(R.id.color_change)
        brushAdd = finalEditFooter.findViewById(R.id.brush_add)
        emojiAdd = finalEditFooter.findViewById(R.id.emoji_add)
        acceptButton = finalEditFooter.findViewById(R.id.accept_button)
        // Sets a starting swatch color; onStart then replaces it with the activity's stored
        // background color.
        val color = Color.parseColor("#4E8CF8")
        val bg = colorChange.background as? GradientDrawable
        bg?.setColor(color)
        exitButton = view.findViewById(R.id.exit_button)
        exitButton.setOnClickListener { frag ->
            onExitClicked(frag)
        }
        writingButtonLayout = writingMediaFooter.findViewById(R.id.writing_button_layout)
        iconWriting = writingMediaFooter.findViewById(R.id.icon_writing)
        textWriting = writingMediaFooter.findViewById(R.id.text_writing)
        mediaButtonLayout = writingMediaFooter.findViewById(R.id.media_button_layout)
        iconMedia = writingMediaFooter.findViewById(R.id.icon_media)
        textMedia = writingMediaFooter.findViewById(R.id.text_media)
        // The writing tab is styled light with dark content and the media tab dark with white
        // content.
        writingButtonLayout.setBackgroundResource(R.drawable.bg_button_light)
        textWriting.setTextColor(Color.parseColor("#485154"))
        iconWriting.imageTintList = ColorStateList.valueOf(Color.parseColor("#485154"))
        mediaButtonLayout.setBackgroundResource(R.drawable.bg_button_dark)
        textMedia.setTextColor(Color.parseColor("#ffffff"))
        iconMedia.imageTintList = ColorStateList.valueOf(Color.parseColor("#ffffff"))
        mainImage = view.findViewById(R.id.main_image)
        val activity = activity as GramStoryTextEditorActivity
        val mediaPath = activity.imagePath
        // The image is shown and loaded only when the activity has a non-empty path; otherwise
        // mainImage keeps its layout visibility.
        if (!mediaPath.isNullOrEmpty()){
            mainImage.visibility = View.VISIBLE
            Glide.with(this).load(mediaPath).into(mainImage)
        }

        colorChange.setOnClickListener { frg ->
            onColorChangeClicked(frg)
        }
        brushAdd.setOnClickListener { frg ->
            onBrushClicked(frg)

        }
        emojiAdd.setOnClickListener { frg ->
            onEmojiClicked(frg)

        }
        acceptButton.setOnClickListener { frg ->
            onAcceptClicked(frg)

        }
        // Taps on empty frame area reach this listener; touches on labels go to their own drag
        // listeners first.
        frameLayout.setOnTouchListener { frg, motionEvent ->
            onFrameTouch(frg,motionEvent)
        }
    }
    private fun onExitClicked(view:View){
        val activity = activity as GramStoryTextEditorActivity
        activity.closeEditor()
    }
    private fun onColorChangeClicked(view:View){
        changeBackgroundColor()
    }
    private fun onBrushClicked(view:View) {
        toggleDrawingMode()
    }
    private fun onEmojiClicked(view:View){
        showEmojiPicker()
    }
    /**
     * Hides the keyboard before capture. The frame is then drawn to a bitmap, written to a cache
     * file and passed on as a story.
     */
    private fun onAcceptClicked(view:View){
        hideKeyboard(requireContext())
        val bitmap = captureFrame()
        val fileData = bitmapToFileData(bitmap)
        submitFileData(fileData)

    }
    /**
     * Only ACTION_DOWN opens the position fragment, with coordinates relative to the frame.
     * Returning true for every action keeps the rest of the gesture on the frame.
     */
    private fun onFrameTouch(view:View,motionEvent:MotionEvent) : Boolean{
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            val x = motionEvent.x
            val y = motionEvent.y
            val activity = activity as GramStoryTextEditorActivity
            activity.showPositionFragment(x, y)
        }


        return true

    }

    /**
     * Runs on every return to the fragment, so background color, drawing view and labels are all
     * reapplied from the activity's state.
     */
    override fun onStart() {
        super.onStart()
        val activity = activity as GramStoryTextEditorActivity
        val color = Color.parseColor(activity.mainBackgroundColor)
        frameLayout.setBackgroundColor(color)
        val bg = colorChange.background as? GradientDrawable
        bg?.setColor(color)
        val activity2 = activity as GramStoryTextEditorActivity
        activity2.reattachDrawingView(frameLayout)

        // onStart runs again each time the fragment returns, so views from the previous pass are
        // removed from frameLayout and textViewList before the stored texts are added again.
        val activity3 = activity as GramStoryTextEditorActivity
        textViewList.forEach { frameLayout.removeView(it) }
        textViewList.clear()
        activity3.gramShowingTextModel.forEach {
            // Every entry gets a view, including those with null or empty text, so indexes stay
            // in step with the activity's list.
            restoreTextView(it)
        }
    }

    /**
     * The view is added to textViewList before it joins the frame, keeping list order the same as
     * the order views are added.
     */
    fun addEmoji(emoji: String) {
        val tv = TextView(requireContext()).apply {
            text = emoji
            textSize = 32f
            setTextColor(Color.BLACK)

            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Centering places the emoji in the middle of the frame. Its x and y become known
                // only after layout.
                gravity = Gravity.CENTER
            }
            layoutParams = lp
            textViewList.add(this)
            isClickable = true
            isEnabled = true
            attachDragListener(this)
        }

        frameLayout.addView(tv)

        // post defers the report until after layout, so the pushed x and y are the centered
        // position rather than 0, 0.
        tv.post {
            pushEmojiToActivity(tv, emoji)
        }
    }
    /**
     * Advances the shared counter and wraps it over hexColors: starting at 1, the first tap gives
     * index 2, "#FF5733", and the sixth gives 7 % 7 = 0, "#ffffff".
     */
    fun changeBackgroundColor() {

        hexPositionfont = hexPositionfont + 1
        val colors = hexColors[hexPositionfont% hexColors.size]
        val color = Color.parseColor(colors)
        val bg = colorChange.background as? GradientDrawable
        bg?.setColor(color)
        frameLayout.setBackgroundColor(color)
        val activity = activity as GramStoryTextEditorActivity
        // The activity gets the hex string, which onStart parses again later to restore the color.
        activity.changeBackgroundColor(colors)
    }

    /**
     * The sheet is shown with the child fragment manager, and each picked emoji is sent to
     * addEmoji.
     */
    fun showEmojiPicker() {
        val BottomSheet = EmojiBottomSheet(ApiConfig.Defaults.emojisResan) { emoji ->
            addEmoji(emoji)
        }
        BottomSheet.show(childFragmentManager, "EmojiBottomSheet")
    }

    /**
     * Both branches pass the current flag to the activity and then invert it. The button turns
     * light with a dark tint when passing true and dark with a white tint when passing false.
     */
    fun toggleDrawingMode() {
        if (drawingState) {
            brushAdd.setBackgroundResource(R.drawable.bg_button_light)
            brushAdd.imageTintList = ColorStateList.valueOf(Color.parseColor("#485154"))
            val activity = activity as GramStoryTextEditorActivity
            activity.setDrawingMode(frameLayout,drawingState)
            drawingState = false
        } else {
            brushAdd.setBackgroundResource(R.drawable.bg_button_dark)
            brushAdd.imageTintList = ColorStateList.valueOf(Color.parseColor("#ffffff"))
            val activity = activity as GramStoryTextEditorActivity
            activity.setDrawingMode(frameLayout,drawingState)
            drawingState = true
        }

    }


    fun submitFileData(fileData: FileData){
        val activity = activity as GramStoryTextEditorActivity
        activity.sendFileAsStory(fileData)

    }


    /**
     * The context must be an Activity, or the cast throws. Nothing happens when no view has focus.
     */
    fun hideKeyboard(context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = (context as Activity).currentFocus
        view?.let {
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    /**
     *  Convert bitmap to FileData
     */
    fun bitmapToFileData(bitmap: Bitmap): FileData {
        val timestamp = System.currentTimeMillis()
        val fileName = "/${timestamp}.png"
        val file = File(requireContext().cacheDir.absolutePath +  fileName)
        val fos = FileOutputStream(file)
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
        fos.flush()
        fos.close()
        return FileData(
            fileName = "${timestamp}.png",
            fileExtension = "png",
            fileType = "IMAGE",
            attachmentUrl = file.path,
            fileTime = timestamp.toString()
        )
    }


    /**
     * Capture frame into bitmap
     */
    fun captureFrame(): Bitmap {
        val bitmap = Bitmap.createBitmap(
            frameLayout.width,
            frameLayout.height,
            Bitmap.Config.ARGB_8888
        )
        frameLayout.draw(Canvas(bitmap))
        return bitmap
    }
    /**
     * Both lists are created here, before onViewCreated and onStart, which depend on textViewList.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        emojiTextViewListModel = mutableListOf()
        textViewList = mutableListOf()
        val view = inflater.inflate(R.layout.view_gram_editor, container, false)
        return view
    }
}
