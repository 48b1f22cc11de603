/*
 * Resolves notification icons, either by turning an icon URL into its density-specific variant or
 * by looking up a drawable resource by name.
 */
package ir.dorravo.notification.utils

import android.content.Context

import ir.dorravo.internal.log.Mlog

object IconHelper {
    fun getIconForDevice(context: Context, iconUrl: String): String {
        val dm = context.resources.displayMetrics

        val density = dm.densityDpi

        // The suffix is chosen from the screen's dpi: 160 gives "-m", 240 gives "-h", 320 gives
        // "-xh", and any density above 320, such as 480, gives "-xxh".
        val size = when {
            density <= 160 -> "-m"
            density <= 240 -> "-h"
            density <= 320 -> "-xh"
            density in 481..480 -> ""
            else -> "-xxh"
        }

        // Inserts the suffix before the first '.', so "icon.png" at 240 dpi becomes "icon-h.png";
        // a URL with no '.' makes substring throw.
        val newIconUrl = iconUrl.substring(0, iconUrl.indexOf(".")) +
                size + iconUrl.substring(iconUrl.indexOf("."))

        Mlog.trace("Notification", "Notification icon url for this device ",
            "Density" to "${dm.densityDpi}",
                "Icon url" to newIconUrl)

        return newIconUrl
    }

    fun getIconResourceByMaterialName(context: Context, name: String?): Int {
        if (name == null || name.isEmpty() || name.isBlank()) {
            return 0
        } else {
            val materialDrawableId = context.resources.getIdentifier(name, "drawable", context.packageName)
            return if (materialDrawableId > 0) {
                materialDrawableId
            } else {
                // Fallback name: "arrow-back" becomes "metrix_ic_arrow_back"; getIdentifier
                // returns 0 when this is missing too, so 0 means no icon.
                val metrixDrawableId = context.resources.getIdentifier("metrix_ic_${name.replace("[- ]".toRegex(), "_")}",
                    "drawable",
                    context.packageName)
                metrixDrawableId
            }
        }
    }
}
