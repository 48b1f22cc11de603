package ir.velvania.mresalat

import android.widget.Toast

/**
 * Called on the Main dispatcher for any non-IO exception during contact upload.
 */
fun ContactUnexpectedErrorToast(activity: ConversationInfoActivity){
    Toast.makeText(
        activity,  // در صورت استفاده در Fragment، از requireContext() استفاده کنید
        "یک خطای غیرمنتظره رخ داده است.",
        Toast.LENGTH_SHORT
    ).show()
}
