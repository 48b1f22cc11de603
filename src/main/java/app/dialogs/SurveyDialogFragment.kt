/*
 * Shows a full-screen, transparent, undimmed survey prompt in which every button ends by
 * dismissing the dialog. Only the enter button first calls the optional onEnterSurvey callback.
 * onCreate sets the no-title style and makes back presses dismiss the dialog. onCreateDialog and
 * onStart both make the dialog cancelable, and onStart sizes the window once it exists.
 * onViewCreated wires the click targets and styles part of the description text.
 */
package app.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import ir.velvania.mresalat.LayoutRes2
import ir.velvania.mresalat.PluralsRes
import ir.velvania.mresalat.ResourceIds

/**
 * The callback is held in a constructor argument; a fragment recreated by the system gets it again
 * from its host.
 */
class SurveyDialogFragment(
    var onEnterSurvey: (() -> Unit)? = null
) : DialogFragment() {

    /**
     * This runs after the dialog window exists, so the window settings here apply to the live
     * window. With a transparent background, full size and zero dim, everything visible comes from
     * the inflated layout.
     */
    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)

        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(MATCH_PARENT, MATCH_PARENT)
            setDimAmount(0f)
        }
    }

    /**
     * This sets the same cancel flags as onStart, but at creation time, so they already hold
     * before onStart runs.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A DialogFragment style only takes effect if it is set before onCreateDialog builds the
        // dialog, which is why it is set here in onCreate.
        setStyle(STYLE_NO_TITLE, PluralsRes.surveyDialogTheme)

        isCancelable = true

        // Passing this fragment as the LifecycleOwner removes the callback when the fragment is
        // destroyed. While it is registered and enabled, it takes back presses away from the
        // activity and dismisses the dialog instead.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                dismiss()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(LayoutRes2.dialogSurvey, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {



        val btnEnterSurvey = view.findViewById<MaterialButton>(ResourceIds.enterSurveyButton)
        val btnLater = view.findViewById<MaterialButton>(ResourceIds.laterButton)
        val btnClose = view.findViewById<View>(ResourceIds.closeButton)
        val btnNoop = view.findViewById<View>(ResourceIds.dialogContent)

        btnEnterSurvey.setOnClickListener { onEnterSurveyClicked(it) }
        btnNoop.setOnClickListener { onNoopClicked(it) }
        btnClose.setOnClickListener { onCloseClicked(it) }
        btnLater.setOnClickListener { onLaterClicked(it) }

        val txtView = view.findViewById<TextView>(ResourceIds.surveyDescriptionText)
        val text = "با مشارکت در نظرسنجی بانک مرکزی جمهوری اسلامی ایران تجربه خود از خدمات ما را اعلام نمایید."
        val spannable = SpannableString(text)
        val targetText = "بانک مرکزی جمهوری اسلامی ایران"
        // indexOf returns -1 when the target phrase is absent, and then the text is shown without
        // styling. For example, a start of 10 and a target length of 30 give spans covering
        // indices 10 up to, but not including, 40.
        val start = text.indexOf(targetText)

        // Color: #106A80
        if (start >= 0) {
            val end = start + targetText.length
            val color = Color.parseColor("#106A80")
            // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span does not
            // take on the color or the bold style.
            spannable.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        txtView.text = spannable
    }



    private fun onCloseClicked(v: View){
        dismiss()
    }

    // Consumes clicks on the dialog content
    private fun onNoopClicked(v: View){

    }
    private fun onEnterSurveyClicked(v: View) {
        // The button is disabled before the callback runs, so a quick second tap cannot invoke the
        // callback again while the dismissal is still pending.
        v.isEnabled = false
        // When no callback was supplied, this call is skipped and the dialog only dismisses.
        onEnterSurvey?.invoke()
        dismiss()
    }

    /**
     * This has the same effect as the close button, and neither one calls onEnterSurvey.
     */
    private fun onLaterClicked(v: View){
        dismiss()
    }

}
