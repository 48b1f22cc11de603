package ir.dorravo.utils.common

import android.content.Context

/** Device facts shared by the identifier helpers. */
class CommonDeviceInfoHelper(val context: Context)
