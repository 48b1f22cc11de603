/*
 * A shared parent activity whose onCreate only delegates to AppCompatActivity.
 */
package ir.velvania.mresalat

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }


}
