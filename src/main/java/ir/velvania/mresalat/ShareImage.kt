package ir.velvania.mresalat

import android.content.Intent
import android.net.Uri

/**
 * Shares an image stream through the system chooser. The standard
 * `Intent.FLAG_GRANT_READ_URI_PERMISSION` lets the receiving app read the URI.
 */
suspend fun shareImage(shareIntent: Intent, logoUri: Uri, storageActivity: PersonalStorageChatActivity) {
    // The chooser wraps this intent, so the stream, type and flag have to be set before it is
    // created.
    shareIntent.putExtra(Intent.EXTRA_STREAM, logoUri)
    shareIntent.setType("image/*")
    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    storageActivity.startActivity(Intent.createChooser(shareIntent, "اشتراک گذاری"))
}
