package ir.velvania.mresalat

import android.widget.Toast

/**
 * Network failure Toast for profile loading; needs a Main-thread caller.
 */
fun ProfileNetworkErrorToast(activity: ConversationInfoActivity){
    Toast.makeText(
        activity,  // در صورت استفاده در Fragment، از requireContext() استفاده کنید
        "خطای شبکه! لطفاً اتصال خود را بررسی کنید.",
        Toast.LENGTH_SHORT
    ).show()
}
