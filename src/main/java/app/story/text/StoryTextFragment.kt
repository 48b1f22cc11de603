/*
 * Lets the user place, drag and style text boxes over a story background inside the host editor
 * activity, keeping the activity's per-box records in step. Taps on the frame create EditText
 * boxes through addTextBox. Each box gets a drag listener, a focus listener and a text watcher,
 * and the toolbar actions apply to whichever box holds focus. Every change reaches the activity by
 * the box's index in editTextList, so that list's order has to match the activity's list of text
 * models. onStart recreates boxes from the activity's models when this view has none yet, then
 * adds the box asked for by the positionX and positionY arguments.
 */
package app.story.text

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.SeekBar

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide

import ir.velvania.mresalat.GramStoryTextEditorActivity
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.api.dataclass.GramShowingTextModel
import ir.velvania.mresalat.ui.utils.ToastHelper

import kotlin.math.roundToInt

class StoryTextFragment : Fragment() {
    private lateinit var frameLayout: FrameLayout
    /**
     * One entry per box in creation order. A box's place here is the index passed in every call to
     * the activity, and this class never removes entries.
     */
    private lateinit var editTextList: MutableList<EditText>
    /**
     * These are null only when the fragment has no arguments at all, because a missing key in a
     * present Bundle reads as 0f.
     */
    var startX: Float? = null
    var startY: Float? = null
    private lateinit var mainImage : AppCompatImageView

    private lateinit var toolsPanel: LinearLayoutCompat
    private lateinit var colorChange: LinearLayoutCompat
    private lateinit var boldChange: AppCompatImageButton
    private lateinit var fontChange: AppCompatImageButton
    private lateinit var gramSeekBar: SeekBar
    /**
     * Holds the last value the user dragged the seekbar to. Progress set from code does not update
     * it.
     */
    var progressSeekbar = 12
    private lateinit var acceptButton: AppCompatImageButton
    private lateinit var exitButton: AppCompatImageButton

    /**
     * changeColor cycles through this palette, wrapping by modulo over its 11 entries.
     */
    val hexColors = arrayOf(
        "#EFEFEF",   // Light Gray
        "#FFB3BA",   // Soft Pink
        "#FFDFBA",   // Peach
        "#FFFFBA",   // Light Yellow
        "#BAFFC9",   // Mint Green
        "#BAE1FF",   // Baby Blue
        "#D5BAFF",   // Lavender
        "#FFC4E1",   // Light Pink
        "#C4FFE4",   // Aqua Foam
        "#FFE3BA",   // Creamy Beige
        "#B3E5FF"    // Sky Blue
    )


    /**
     * changeFont cycles through these font resources. Index 0 is the font every new box starts
     * with.
     */
    val fontsArray = arrayOf(
        R.font.default_font,
        R.font.second_font,
        R.font.third_font,
        R.font.fourth_font
    )
    /**
     * All boxes share these cycle counters. They are incremented before use, so starting at 1
     * makes the first press pick index 2.
     */
    var fontPosition = 1
    var hexPosition = 1
    var hexPositionfont = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Retrieve positions from arguments
        startX = arguments?.getFloat("positionX")
        // Both values come from the same arguments, so startY is null exactly when startX is,
        // which lets onStart use startY!! safely inside startX?.let.
        startY = arguments?.getFloat("positionY")
        // A fresh empty list comes with every new view, and onStart relies on that emptiness to
        // decide whether to rebuild boxes.
        editTextList = mutableListOf()

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_story_text, container, false)

        return view // Return the inflated view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initialize the FrameLayout
        frameLayout = view.findViewById(R.id.frameInput)
        mainImage = view.findViewById(R.id.mainImage)

        // The background image is shown only for a non-null, non-empty path. Otherwise mainImage
        // keeps its layout visibility.
        val imagePath = (activity as GramStoryTextEditorActivity).imagePath
        if (!imagePath.isNullOrEmpty()){
            mainImage.visibility = View.VISIBLE
            // Glide.with(this) ties the load to this fragment's lifecycle.
            Glide
                .with(this)
                .load(imagePath)
                .into(mainImage)
        }

        gramSeekBar = view.findViewById(R.id.fontSizeSeekBar)
        toolsPanel = view.findViewById(R.id.toolsPanel)
        colorChange = view.findViewById(R.id.colorChangeButton)
        boldChange = view.findViewById(R.id.boldChangeButton)
        fontChange = view.findViewById(R.id.fontChangeButton)
        acceptButton = view.findViewById(R.id.accept_color_Button)
        exitButton = view.findViewById(R.id.exitButton)

        exitButton.setOnClickListener {
            // The keyboard is hidden before focus is cleared, because hideKeyboard needs the
            // activity's current focus to get a window token.
            hideKeyboard(requireContext())
            editTextList.forEach {
                it.clearFocus()
            }

            (activity as GramStoryTextEditorActivity).showMainFragment()
        }

        // The colour button starts with a white swatch. The safe cast leaves a background that is
        // not a GradientDrawable untouched.
        val color = Color.parseColor("#ffffff")
        (colorChange.background as? GradientDrawable)?.apply {
            setColor(color)
        }

        colorChange.setOnClickListener {
            changeColor()
        }

        boldChange.setOnClickListener {
            toggleBold(true)
        }

        fontChange.setOnClickListener {
            changeFont()
        }


        // This does the same as the exit button. Box data needs no saving here, since every edit
        // was already sent to the activity as it happened.
        acceptButton.setOnClickListener {
            hideKeyboard(requireContext())
            editTextList.forEach {
                it.clearFocus()
            }

            (activity as GramStoryTextEditorActivity).showMainFragment()
        }

        gramSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The fromUser check means that progress set from code in addTextBox and the drag
                // listener only syncs the bar and never resizes the focused box.
                if (fromUser) {
                    progressSeekbar = progress
                    changeFontSize(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // No action needed here
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // No action needed here
            }

        })

        // Set an OnTouchListener to handle taps on the FrameLayout
        frameLayout.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Get the tap position
                val x = event.x
                val y = event.y
                // Only touches not consumed by a box reach this listener. Each ACTION_DOWN adds a
                // box at the tap point in frame coordinates, the same space as a child's x and y.
                addTextBox(x, y)
            }

            // Consuming every event keeps the rest of the gesture with the frame, so one tap
            // creates exactly one box.
            true // Return true to indicate the event was handled
        }
    }

    /**
     * Has two modes. When changePage is true, the box is rebuilt from item, which must then be
     * non-null. Otherwise a default box is created at x, y and a new model is registered with the
     * activity.
     */
    private fun addTextBox(
        x: Float,
        y: Float,
        changePage: Boolean? = false,
        item: (GramShowingTextModel)? = null
    ) {
        try {
            // Create a new EditText (input text box)
            val editText = EditText(requireContext())
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, // Width
                FrameLayout.LayoutParams.WRAP_CONTENT  // Height
            )
            editText.layoutParams = params

            // Add the EditText to the FrameLayout
            frameLayout.addView(editText)
            attachDragListener(editText)

            // Position stored in the model: the box's x/y in the frame
            var modelX = x
            var modelY = y

            if (changePage != true) {
                editText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.default_text_color
                    )
                )

                editText.setHintTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.default_text_color
                    )
                )

                // New boxes get fontsArray[0], normal style and 20sp, and the seekbar is set to 20
                // to match. Because fromUser is false there, changeFontSize does not run.
                editText.setTypeface(ResourcesCompat.getFont(requireContext(), fontsArray[0]), Typeface.NORMAL)

                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                gramSeekBar.progress = 20

                editText.x = x
                editText.y = y
                editText.setText("")
                editText.hint = "بنویسید"
                // Focus is requested before the focus listener below is attached, so that listener
                // will not show the keyboard. The posted call does it instead.
                editText.requestFocus()


                // The call is posted so the keyboard request runs on a later pass of the main
                // loop, after the new box has been attached and focused.
                editText.post {
                    val inputMethodManager =
                        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
                }
            } else {
                // The stored colour must parse with Color.parseColor, or the exception ends
                // creation in the catch below.
                val colorInt = Color.parseColor(item!!.textColor)
                editText.setTextColor(colorInt)
                editText.setHintTextColor(colorInt)

                // The typeface is restored only when a font family is stored, and boldOrNormal
                // must then be non-null. Otherwise the EditText keeps its default typeface.
                if (item.fontFamily != null) {
                    editText.setTypeface(
                        ResourcesCompat.getFont(requireContext(), item.fontFamily!!),
                        item.boldOrNormal!!
                    )
                }
                // fontSize must be non-null. It sets both the box size and the seekbar position.
                editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.fontSize!!.toFloat())
                gramSeekBar.progress = item.fontSize!!

                editText.x = x
                editText.y = y
                // The text is set before the TextWatcher is attached, so restoring a box does not
                // send its text back through setTextAt.
                editText.setText(item.text)
                editText.hint = "بنویسید"
            }

            // The padding applies only to restored boxes with a stored font, because new boxes
            // have a null item.
            if (item?.fontFamily != null) {
                editText.setPadding(6, 6, 6, 6)
            }

            // Clearing the background removes the default EditText underline drawable.
            editText.background = null
            // This model is built for every box but handed to the activity only for new ones. Its
            // size 20 and font fontsArray[0] match the defaults applied above.
            val gramShowingTextModel = GramShowingTextModel(
                modelY,
                modelX,
                20,
                0,
                "#ffffff",
                "",
                fontsArray[0]
            )
            if (changePage != true) {
                (activity as GramStoryTextEditorActivity).setTextInfo(
                    gramShowingTextModel
                )
            }

            // The box joins the list only after the steps above, so a failure before this point
            // leaves it out of the index scheme.
            editTextList.add(
                editText
            )

            // Show the keyboard when the EditText gains focus
            editText.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    val inputMethodManager =
                        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
                }
            }

            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    val text = s.toString()
                    // The index is looked up on every change instead of being captured, and -1
                    // means the box is not in the list, in which case nothing is sent.
                    val editTextIndex =
                        editTextList.indexOf(editText) // Get the index to identify the EditText
                    val editTextLists = editTextList.toString()
                    val list = editTextIndex.toString()
                    if (editTextIndex != -1) { // Ensure it exists in the list
                        // Update the text for the EditText at this index
                        (activity as GramStoryTextEditorActivity).setTextAt(editTextIndex, text)
                    }
                }
            })
        } catch (e: Exception) {
            // Any exception ends creation silently. Steps already done stay in place, such as the
            // view added to the frame.
            e.toString()
        }
    }

    /**
     * Each box gets its own lastX, lastY and isDragging, captured by this listener's closure.
     */
    private fun attachDragListener(editText: EditText) {
        var lastX = 0f
        var lastY = 0f
        var isDragging = false

        editText.setOnTouchListener { view, event ->
            val x = event.rawX
            val y = event.rawY

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = x
                    lastY = y
                    isDragging = true

                    // If the EditText is not focused, sync the SeekBar, focus on it and show the keyboard
                    if (!editText.hasFocus()) {
                        // Calculate text size in SP (based on displayMetrics)
                        val textSizeSp = editText.textSize / resources.displayMetrics.scaledDensity
                        // Set the text size in SP in the SeekBar
                        gramSeekBar.progress = textSizeSp.roundToInt()
                        // Gaining focus also fires the focus listener from addTextBox, which
                        // requests the keyboard as well.
                        editText.requestFocus()
                        val imm =
                            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
                    }
                }

                // Only the final position is sent to the activity. Intermediate MOVE positions are
                // not.
                MotionEvent.ACTION_UP -> {
                    isDragging = false
                    // Store position on ACTION_UP
                    val editTextIndex = editTextList.indexOf(editText)
                    if (editTextIndex != -1) {
                        (activity as GramStoryTextEditorActivity).setPositionAt(
                            editTextIndex,
                            view.x,
                            view.y
                        )
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    if (isDragging) {
                        // If the finger goes from raw x 100 to 130, deltaX is 30 and the box's x
                        // grows by 30.
                        val deltaX = x - lastX
                        val deltaY = y - lastY

                        // Move the EditText by the delta values
                        view.x = view.x + deltaX
                        view.y = view.y + deltaY

                        // Update last touch position
                        lastX = x
                        lastY = y
                    }
                }
            }
            // Returning false lets the EditText's own touch handling still run for focus, cursor
            // and selection.
            false
        }
    }

    /**
     * findFocus returns the focused descendant of the frame. A null result or a non-EditText shows
     * the toast instead.
     */
    fun changeFont() {
        val focusedEditText = frameLayout.findFocus()

        if (focusedEditText is EditText) {
            // With four fonts, successive presses pick indexes 2, 3, 0, 1, 2 and so on, whichever
            // box is focused.
            fontPosition++
            val fontResId = fontsArray[fontPosition % fontsArray.size]

            val typeface = ResourcesCompat.getFont(requireContext(), fontResId)

            val currentTypeface = focusedEditText.typeface

            // The current style is reapplied, so bold survives a font change. A null typeface
            // falls back to style 0, which is normal.
            focusedEditText.setTypeface(typeface, currentTypeface?.style ?: 0)

            val editTextIndex = editTextList.indexOf(focusedEditText)
            if (editTextIndex != -1) {
                (activity as GramStoryTextEditorActivity).setFontFamilyAt(editTextIndex, fontResId)
            }
        } else {
            ToastHelper.showToast(
                requireContext(),
                "لطفا یک باکس تکس ایجاد کنید یا روی یکی از باکس ها کلید کنید",
                null,
                null
            )
        }
    }

    /**
     * The new colour goes to both text and hint, so an empty box's hint matches. The button swatch
     * is updated too.
     */
    fun changeColor() {
        val focusedEditText = frameLayout.findFocus()

        if (focusedEditText is EditText) {
            hexPosition++
            val currentHex = hexColors[hexPosition % hexColors.size]
            val colorInt = Color.parseColor(currentHex)

            focusedEditText.setTextColor(colorInt)
            focusedEditText.setHintTextColor(colorInt)

            val color = Color.parseColor(currentHex)
            (colorChange.background as? GradientDrawable)?.apply {
                setColor(color)
            }

            val editTextIndex = editTextList.indexOf(focusedEditText)
            if (editTextIndex != -1) {
                (activity as GramStoryTextEditorActivity).setTextColorAt(editTextIndex, currentHex)
            }
        } else {
            ToastHelper.showToast(
                requireContext(),
                "لطفا یک باکس تکس ایجاد کنید یا روی یکی از باکس ها کلید کنید",
                null,
                null
            )
        }
    }

    fun toggleBold(bold: Boolean) {
        val focusedEditText = frameLayout.findFocus()

        if (focusedEditText is EditText) {
            // Only an exact BOLD style switches back to normal. BOLD_ITALIC or a null typeface go
            // to the bold branch.
            if (focusedEditText.typeface?.style == Typeface.BOLD) {
                // Typeface.create with NORMAL derives the non-bold variant of the current family.
                focusedEditText.setTypeface(Typeface.create(focusedEditText.typeface, Typeface.NORMAL), Typeface.NORMAL)
                val editTextIndex = editTextList.indexOf(focusedEditText)
                if (editTextIndex != -1) {
                    (activity as GramStoryTextEditorActivity).setBoldAt(
                        editTextIndex,
                        Typeface.NORMAL
                    )
                }
            } else {
                focusedEditText.setTypeface(focusedEditText.typeface, Typeface.BOLD)
                val editTextIndex = editTextList.indexOf(focusedEditText)
                if (editTextIndex != -1) {
                    (activity as GramStoryTextEditorActivity).setBoldAt(
                        editTextIndex,
                        Typeface.BOLD
                    )
                }
            }
        } else {
            ToastHelper.showToast(
                requireContext(),
                "لطفا یک باکس تکس ایجاد کنید یا روی یکی از باکس ها کلید کنید",
                null,
                null
            )
        }
    }

    /**
     * The seekbar progress is used unchanged as the size in sp.
     */
    fun changeFontSize(fontSize: Int) {
        val focusedEditText = frameLayout.findFocus()

        if (focusedEditText is EditText) {
            focusedEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.toFloat())

            val editTextIndex = editTextList.indexOf(focusedEditText)
            if (editTextIndex != -1) {
                (activity as GramStoryTextEditorActivity).setFontSizeAt(editTextIndex, fontSize)
            }
        } else {
            ToastHelper.showToast(
                requireContext(),
                "لطفا یک باکس تکس ایجاد کنید یا روی یکی از باکس ها کلید کنید",
                null,
                null
            )
        }
    }

    /**
     * The context must be an Activity for the cast below. When no view has focus, nothing is
     * hidden.
     */
    fun hideKeyboard(context: Context) {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val view = (context as Activity).currentFocus
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onStart() {
        super.onStart()
        // The background colour is reapplied on every start. Color.parseColor throws on a value it
        // cannot parse.
        val hexColorDef = Color.parseColor((activity as GramStoryTextEditorActivity).mainBackgroundColor)
        frameLayout.setBackgroundColor(hexColorDef)
        // Boxes are built once per view; a restart that keeps the view keeps its boxes.
        if (editTextList.isNotEmpty()) return
        (activity as GramStoryTextEditorActivity).gramShowingTextModel.forEach {
            it.toString()
            // Every entry gets a view, including those with null or empty text, so indexes stay
            // in step with the activity's list.
            addTextBox(it.positionX!!, it.positionY!!, true, item = it)

        }
        // The requested new box is added after the restored ones, so its list index follows
        // theirs.
        startX?.let {
            addTextBox(
                it, startY!!
            )
        }

    }
}
