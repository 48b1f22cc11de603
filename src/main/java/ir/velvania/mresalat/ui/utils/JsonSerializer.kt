package ir.velvania.mresalat.ui.utils

import com.google.gson.Gson

/**
 * Turns a model (file data, extra data of a post or story) into the JSON string the server and
 * the sheets pass around.
 */
class JsonSerializer {
    fun serialize(value: Any?): String = Gson().toJson(value)
}
