/*
 * Holds a date and time as six string parts and can be passed between Android components through
 * the Parcelize plugin.
 */
package ir.velvania.mresalat.ui.api.dataclass

import kotlinx.parcelize.Parcelize

import android.os.Parcelable

@Parcelize
data class TimeDateModel(val year: String, val month: String, val day: String, val hour: String, val minute: String, val second: String) : Parcelable
