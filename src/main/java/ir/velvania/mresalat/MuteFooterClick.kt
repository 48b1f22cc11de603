/*
 * Acts as both a click listener and a no-argument function that opens the activity's mute
 * settings; onClick ignores the clicked view and runs invoke.
 */
package ir.velvania.mresalat

import kotlin.jvm.internal.Lambda

internal class MuteFooterClick(private val f: GroupChatActivity) : Lambda<Unit>(0),
    Function0<Unit>, android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) = invoke()

    override fun invoke() {
        f.openMuteSettings()
    }
}
