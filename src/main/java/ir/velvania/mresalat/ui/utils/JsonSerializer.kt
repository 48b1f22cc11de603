/*
 * Serializes any value to JSON text with a new default Gson on each call.
 */
package ir.velvania.mresalat.ui.utils

import com.google.gson.Gson

/**
 * Turns the upload chain's models (file metadata, the extra block of a post, story or album
 * message) into the JSON text the server keeps in a message's "extra" field.
 */
class JsonSerializer {

    /**
     * A null value gives the text null.
     */
    fun serialize(value: Any?): String = Gson().toJson(value)
}
