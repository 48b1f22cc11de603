package ir.velvania.mresalat

import android.widget.Toast

/**
 * Called on the Main dispatcher when addContacts throws an IOException.
 */
fun ContactNetworkErrorToast(activity: ConversationInfoActivity){
    Toast.makeText(
        activity,  // در صورت استفاده در Fragment، از requireContext() استفاده کنید
        "خطای شبکه! لطفاً اتصال خود را بررسی کنید.",
        Toast.LENGTH_SHORT
    ).show()
}
