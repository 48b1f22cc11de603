package ir.velvania.mresalat

import android.widget.Toast

/**
 * Generic failure Toast for profile loading; needs a Main-thread caller.
 */
fun ProfileUnexpectedErrorToast(activity: ConversationInfoActivity){
    Toast.makeText(
        activity,  // در صورت استفاده در Fragment، از requireContext() استفاده کنید
        "یک خطای غیرمنتظره رخ داده است.",
        Toast.LENGTH_SHORT
    ).show()
}
