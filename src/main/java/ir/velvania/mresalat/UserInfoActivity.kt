/*
 * Opens a screen that only shows the activity_user_info layout, with no further setup.
 */
package ir.velvania.mresalat

import android.os.Bundle

class UserInfoActivity  : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
    }
}
