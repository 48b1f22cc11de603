/*
 * Edits two saved download records, one under wifi_download and one under mobile_download, each
 * holding five on/off flags for image, video, file, voice and iVideo plus a size limit in MB
 * chosen from four steps. onCreate binds views from three included layouts, wires step clicks and
 * toggle touches, builds the step indicator and then loads the saved choices. A step click updates
 * maxDownloadvalue, its label and the indicator together. Choices live only in the widgets and
 * maxDownloadvalue until onDestroy serializes them with Gson under the same two keys that
 * loadPreferences reads.
 */
package ir.velvania.mresalat

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat

import com.google.gson.Gson

import ir.velvania.mresalat.ui.models.DownloadPreference
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.AppUtils

class AutoDownloadActivity : AppCompatActivity() {
    lateinit var wifiDownloadInclude: LinearLayout
    lateinit var mobileDownloadInclude: LinearLayout
    lateinit var rangeDownloadInclude: LinearLayout
    /**
     * Assigned near the end of onCreate; loadPreferences and the step-click listeners both call
     * it, so it must be assigned before loadPreferences runs, or an uninitialized-property error
     * is thrown.
     */
    private lateinit var indicatorManager: StepIndicatorUpdater
    lateinit var wifiradioImage: RadioButton
    lateinit var wifiradioVideo: RadioButton
    lateinit var wifiradioFile: RadioButton
    lateinit var wifiradioVoice: RadioButton
    lateinit var wifiradioIVideo: RadioButton
    lateinit var mobileradioImage: RadioButton
    lateinit var mobileradioVideo: RadioButton
    lateinit var mobileradioFile: RadioButton
    lateinit var mobileradioVoice: RadioButton
    lateinit var mobileradioIVideo: RadioButton
    lateinit var maxValueDownload: TextView
    lateinit var included_commonheader: LinearLayoutCompat

    lateinit var backButton: Button
    lateinit var header_title: TextView
    /**
     * Current size limit in MB; step clicks and loadPreferences overwrite it, and savePreferences
     * writes this one value into both records.
     */
    var maxDownloadvalue=17
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auto_download)
        rangeDownloadInclude = findViewById(R.id.include_range_download)
        included_commonheader = findViewById(R.id.included_commonheader)
        mobileDownloadInclude = findViewById(R.id.include_download_mobile)
        wifiDownloadInclude = findViewById(R.id.include_download_wifi)

        // The Wi-Fi and mobile includes reuse the same radio ids, so each lookup is scoped to its
        // own include to get two distinct sets of buttons.
        wifiradioImage=wifiDownloadInclude.findViewById(R.id.radio_image)
        wifiradioVideo=wifiDownloadInclude.findViewById(R.id.radio_video)
        wifiradioFile=wifiDownloadInclude.findViewById(R.id.radio_file)
        wifiradioVoice=wifiDownloadInclude.findViewById(R.id.radio_voice)
        wifiradioIVideo=wifiDownloadInclude.findViewById(R.id.radio_ivideo)
         mobileradioImage=mobileDownloadInclude.findViewById(R.id.radio_image)
         mobileradioVideo=mobileDownloadInclude.findViewById(R.id.radio_video)
         mobileradioFile=mobileDownloadInclude.findViewById(R.id.radio_file)
         mobileradioVoice=mobileDownloadInclude.findViewById(R.id.radio_voice)
         mobileradioIVideo=mobileDownloadInclude.findViewById(R.id.radio_ivideo)



        maxValueDownload = rangeDownloadInclude.findViewById(R.id.max_value_download)

        // Five indicators joined by four connectors, but only four clickable areas exist, so
        // clicks reach progress 2 to 5 and never 1.
        val stepIndicators = listOf<View>(
            rangeDownloadInclude.findViewById(R.id.step_indicator_1),
            rangeDownloadInclude.findViewById(R.id.step_indicator_2),
            rangeDownloadInclude.findViewById(R.id.step_indicator_3),
            rangeDownloadInclude.findViewById(R.id.step_indicator_4),
            rangeDownloadInclude.findViewById(R.id.step_indicator_5)
        )
        val segmentConnectors = listOf<View>(
            rangeDownloadInclude.findViewById(R.id.segment_1),
            rangeDownloadInclude.findViewById(R.id.segment_2),
            rangeDownloadInclude.findViewById(R.id.segment_3),
            rangeDownloadInclude.findViewById(R.id.segment_4)
        )
        val stepAreas = listOf<LinearLayout>(
            rangeDownloadInclude.findViewById(R.id.step_area_1),
            rangeDownloadInclude.findViewById(R.id.step_area_2),
            rangeDownloadInclude.findViewById(R.id.step_area_3),
            rangeDownloadInclude.findViewById(R.id.step_area_4)
        )

        backButton = included_commonheader.findViewById(R.id.header_back_button)
        header_title = included_commonheader.findViewById(R.id.header_title)


        // The listeners capture indicatorManager before it is assigned; this works only because
        // clicks cannot arrive until onCreate has returned.
        stepAreas.forEachIndexed { index,  item ->
            item.setOnClickListener {
                // Each area adds 7 MB: index 0 gives 7+0+7 = 14 MB and progress 2, index 3 gives
                // 7+21+7 = 35 MB and progress 5. loadPreferences inverts this formula, so the two
                // must change together.
                maxDownloadvalue=7+index*7+7
                maxValueDownload.text=maxDownloadvalue.toString()+"MB"
                indicatorManager.updateProgress(index + 2)
            }
        }

        setupTouchListeners()
        header_title.text = "مدیریت دانلود"
        backButton.setOnClickListener {
            finish()
        }

         // Must come before loadPreferences, which calls updateProgress; progress 2 is replaced by
         // the loaded value immediately after.
         indicatorManager = StepIndicatorUpdater(stepIndicators, segmentConnectors)
        indicatorManager.updateProgress(2)
        loadPreferences()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Preferences are written only here, so any exit that reaches onDestroy, including the
        // back button's finish(), persists the current widget state.
        savePreferences()
    }

    fun loadPreferences() {
        // Load saved download preferences
       val wifiDownloadPreference= AppUtils.loadDownloadPreference("wifi_download")
       val mobileDownloadPreference= AppUtils.loadDownloadPreference("mobile_download")
       wifiradioImage.isChecked = wifiDownloadPreference.image

        wifiradioVideo.isChecked = wifiDownloadPreference.video

        wifiradioFile.isChecked = wifiDownloadPreference.file

        wifiradioVoice.isChecked = wifiDownloadPreference.voice

        wifiradioIVideo.isChecked = wifiDownloadPreference.iVideo

        mobileradioImage.isChecked = mobileDownloadPreference.image

        mobileradioVideo.isChecked = mobileDownloadPreference.video

        mobileradioFile.isChecked = mobileDownloadPreference.file

        mobileradioVoice.isChecked = mobileDownloadPreference.voice

        mobileradioIVideo.isChecked = mobileDownloadPreference.iVideo
        maxDownloadvalue=wifiDownloadPreference.maxValue
        maxValueDownload.text=wifiDownloadPreference.maxValue.toString()+"MB"
        // Inverse of the click formula using integer division: 14 MB gives (14-7)/7+1 = 2 and 35
        // MB gives 4+1 = 5.
        indicatorManager.updateProgress(((wifiDownloadPreference.maxValue - 7) / 7)+1)



    }

    fun savePreferences() {
        // Save download preferences
        val wifiDownloadPreference= DownloadPreference(wifiradioVideo.isChecked, wifiradioFile.isChecked, wifiradioImage.isChecked, wifiradioVoice.isChecked, wifiradioIVideo.isChecked, maxDownloadvalue)

       val mobileDownloadPreference= DownloadPreference(mobileradioVideo.isChecked, mobileradioFile.isChecked, mobileradioImage.isChecked, mobileradioVoice.isChecked, mobileradioIVideo.isChecked, maxDownloadvalue)
       // Each record becomes a JSON string stored under the key that loadPreferences later reads
       // back.
       val wifiDownloadPreferenceJson= Gson().toJson(wifiDownloadPreference)
        val mobileDownloadPreferenceJson= Gson().toJson(mobileDownloadPreference)
       AppPreferences.saveString("wifi_download",wifiDownloadPreferenceJson)
        AppPreferences.saveString("mobile_download",mobileDownloadPreferenceJson)

    }
    fun setupTouchListeners() {
        val touchListener = View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Matches the touched view by identity against the ten bound buttons; any other
                // view falls through and stays unchanged.
                when (v) {
                    wifiradioImage -> wifiradioImage.isChecked = !wifiradioImage.isChecked
                    wifiradioVideo -> wifiradioVideo.isChecked = !wifiradioVideo.isChecked
                    wifiradioFile -> wifiradioFile.isChecked = !wifiradioFile.isChecked
                    wifiradioVoice -> wifiradioVoice.isChecked = !wifiradioVoice.isChecked
                    wifiradioIVideo -> wifiradioIVideo.isChecked = !wifiradioIVideo.isChecked
                    mobileradioImage -> mobileradioImage.isChecked = !mobileradioImage.isChecked
                    mobileradioVideo -> mobileradioVideo.isChecked = !mobileradioVideo.isChecked
                    mobileradioFile -> mobileradioFile.isChecked = !mobileradioFile.isChecked
                    mobileradioVoice -> mobileradioVoice.isChecked = !mobileradioVoice.isChecked
                    mobileradioIVideo -> mobileradioIVideo.isChecked = !mobileradioIVideo.isChecked
                }
            }
            // Consuming every event stops the RadioButton's own click handling, which could only
            // ever check it; this is what lets a tap uncheck a selected button.
            true // Return true to prevent the default behavior
        }

        wifiradioImage.setOnTouchListener(touchListener)
        wifiradioVideo.setOnTouchListener(touchListener)
        wifiradioFile.setOnTouchListener(touchListener)
        wifiradioVoice.setOnTouchListener(touchListener)
        wifiradioIVideo.setOnTouchListener(touchListener)
        mobileradioImage.setOnTouchListener(touchListener)
        mobileradioVideo.setOnTouchListener(touchListener)
        mobileradioFile.setOnTouchListener(touchListener)
        mobileradioVoice.setOnTouchListener(touchListener)
        mobileradioIVideo.setOnTouchListener(touchListener)
    }

}
