package ir.velvania.mresalat

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.LinearLayoutCompat
import ir.velvania.mresalat.ui.utils.AppPreferences
import app.chat3.AppPrefKeys

/**
 * Dark mode settings screen used to persist the current appearance mode.
 *
 * The switch and mode label reflect the saved boolean preference and the screen applies
 * the selected night mode through AppCompatDelegate.
 */
class DarkNightModeActivity : BaseActivity() {

    lateinit var included_commonheader: LinearLayoutCompat
    lateinit var backButton: Button
    lateinit var header_title: TextView

    /** Persists and applies the selected light or dark mode state. */
    private fun applyDarkModeState(
        textCurrentMode: TextView,
        button: CompoundButton,
        b: Boolean
    ) {
        textCurrentMode.text =
            if (b) "حالت فعلی تیره" else "حالت فعلی روشن"

        // The preference is written before the night mode changes. Changing the default mode can
        // recreate activities, and their onCreate reads this saved value.
        AppPreferences.put(AppPrefKeys.dark_mode, b)

        // This sets the app-wide default night mode, not just this screen's.
        AppCompatDelegate.setDefaultNightMode(
            if (b)
                AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        )
    }

    /** Finishes the screen. */
    private fun closeScreen(view: View) {
        finish()
    }

    /**
     * Restores the current dark-mode preference and wires the switch and back actions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.h_dark_mode)
        val s_darkMode=findViewById<Switch>(R.id.s_darkMode_SDM)
        val txt_CurrentMode=findViewById<TextView>(R.id.txt_CurrentMode_SDM)
        included_commonheader=findViewById<LinearLayoutCompat>(R.id.include_header_CNAGCU)


        var prefIsDarkModeIsOn=AppPreferences.preferences.getBoolean(AppPrefKeys.dark_mode,false)

// The checked state is restored before the listener is attached, so restoring it does not save or
// reapply the mode again.
s_darkMode.isChecked=prefIsDarkModeIsOn
        txt_CurrentMode.text = if (prefIsDarkModeIsOn)  "حالت فعلی تیره" else  "حالت فعلی روشن"
        s_darkMode.setOnCheckedChangeListener { button, b ->
          applyDarkModeState(
            txt_CurrentMode,
            button,
            b
        ) }

        backButton=included_commonheader.findViewById<Button>(R.id.btnBack_CIH)
        header_title=included_commonheader.findViewById<TextView>(R.id.txtHeader_CIH)
        header_title.text="حالت روز و شب"
        backButton.setOnClickListener { v->closeScreen(v) }

    }
}
