/*
 * Holds the JSON body for editing a message: required text and targetType, plus an optional
 * encodedText that defaults to an empty string.
 */
package ir.velvania.mresalat.ui.api.postgetmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EditMessagePostModel(

        @SerializedName("text")
        @Expose
        val text: String,

        @SerializedName("targetType")
        @Expose
        val targetType: String,

        @SerializedName("encodedText")
        @Expose
        var encodedText: String? = "",


)
