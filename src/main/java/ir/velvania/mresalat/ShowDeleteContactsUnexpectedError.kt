/*
 * Shows a short toast saying an unexpected error has occurred.
 */
package ir.velvania.mresalat

import android.widget.Toast

fun showDeleteContactsUnexpectedError(activity: ConversationInfoActivity) {
    Toast.makeText(activity, "یک خطای غیرمنتظره رخ داده است.", Toast.LENGTH_SHORT).show()
}
