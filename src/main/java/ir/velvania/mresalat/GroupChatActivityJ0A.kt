/*
 * Shares a URI as an image through the system chooser. The caller's intent object is changed in
 * place with the stream extra, the image MIME type and a read grant, then wrapped in a chooser and
 * started.
 */
package ir.velvania.mresalat

import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.CoroutineScope

internal class GroupChatActivityJ0A(
    private val intent: Intent,
    private val uri: Uri?,
    private val activity: GroupChatActivity
) {

    operator fun CoroutineScope.invoke() {


        val supportIntent = intent
        supportIntent.putExtra(Intent.EXTRA_STREAM, uri)
        supportIntent.type = "image/*"
        // Without this grant, the receiving app could not open a content URI.
        supportIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        activity.startActivity(
            Intent.createChooser(
                supportIntent,
                "اشتراک گذاری"
            )
        )

    }
}
