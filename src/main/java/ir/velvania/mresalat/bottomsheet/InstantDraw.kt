/*
 * Chains the photo editor into a fresh send preview. The editor's callback receives the saved
 * file's path and shows an ImagePreviewBottomSheet for it on the same fragment manager. The
 * preview's conType is derived here from the hosting activity's class.
 */
package ir.velvania.mresalat.bottomsheet

import androidx.activity.ComponentActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import ir.velvania.mresalat.AdminSupportChatActivity
import ir.velvania.mresalat.PersonalStorageChatActivity
import ir.velvania.mresalat.PvChatActivity
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import java.io.File

/**
 * The image preview's edit button, on the chat screen that hosts the preview: the photo editor
 * opens on the picture at [url], and its saved copy comes back in a new preview in send mode for
 * the same chat (the caption is typed there). [type] is the message type of the edited copy.
 */
fun ComponentActivity.openInstantDraw(url: String, type: String, textType: String) {
    // The cast requires the host to be a FragmentActivity; any other ComponentActivity throws
    // ClassCastException here.
    val host = this as FragmentActivity
    // Same mapping as mediaConType: any activity not listed counts as "GROUP".
    val conType = when (this) {
        is PvChatActivity -> "PERSONAL"
        is PersonalStorageChatActivity -> "STORAGE"
        is AdminSupportChatActivity -> "SUPPORTADMIN"
        else -> "GROUP"
    }
    PhotoEditorFragment(url) { edited ->
        val file = File(edited)
        // The size is read from the saved file, while the format and MIME type are always "png"
        // and "image/png".
        val fileData = FileData(file.length().toString(), type, file.name, "png", "image/png")
        ImagePreviewBottomSheet().apply {
            arguments = bundleOf("url" to edited, "type" to "SEND", "conType" to conType, "fileData" to Gson().toJson(fileData))
        }.show(host.supportFragmentManager, "ImagePreviewBottomSheet")
    }.show(host.supportFragmentManager, "PhotoEditorFragment")
}
