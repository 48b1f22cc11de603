/*
 * Puts the file URI into the given intent as an image stream, grants the receiving app read access
 * to it, and starts a system share chooser.
 */
package ir.velvania.mresalat

import android.content.Intent
import android.net.Uri

fun shareImage(shareIntent: Intent,fileUri : Uri,activity: PvChatActivity){
    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
    shareIntent.type = "image/*"
    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    val chooser = Intent.createChooser(shareIntent, "اشتراک گذاری")


    activity.startActivity(chooser)
}
