package ir.velvania.mresalat.ui.utils

import com.google.gson.Gson

/**
 * Turns a request's extra data (file metadata, album lists) into the JSON text the message's
 * extra field carries, with Gson as the rest of the app uses it.
 */
class JsonSerializer {
    fun serialize(value: Any?): String = Gson().toJson(value)
}
