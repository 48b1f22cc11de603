/*
 * Shows a short network-error toast that asks the user to check their connection.
 */
package ir.velvania.mresalat

import android.widget.Toast

fun showDeleteContactsNetworkError(activity: ConversationInfoActivity) {
    Toast.makeText(activity, "خطای شبکه! لطفاً اتصال خود را بررسی کنید.", Toast.LENGTH_SHORT).show()
}
