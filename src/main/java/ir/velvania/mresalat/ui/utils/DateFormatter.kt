/*
 * Builds a Calendar from the server's string fields in the device's default time zone, then
 * buckets the elapsed seconds into Persian labels.
 */
package ir.velvania.mresalat.ui.utils

import ir.velvania.mresalat.ui.api.postgetmodel.DateTime
import java.util.Calendar

/**
 * Turns a server date (Gregorian fields, device time) into the age shown under posts and comments:
 * "لحظاتی پیش", then minutes, hours, days and weeks, then the date itself.
 */
class DateFormatter {

    fun format(dateTime: DateTime): String = formatPostAge(dateTime)

    fun formatPostAge(dateTime: DateTime): String {
        // A field that is not numeric falls back to 1970, January, 1, 00:00:00, and one is
        // subtracted from the month because Calendar months start at zero.
        val then = Calendar.getInstance().apply {
            set(
                dateTime.year.toIntOrNull() ?: 1970, (dateTime.month.toIntOrNull() ?: 1) - 1,
                dateTime.day.toIntOrNull() ?: 1, dateTime.hour.toIntOrNull() ?: 0,
                dateTime.minute.toIntOrNull() ?: 0, dateTime.second.toIntOrNull() ?: 0
            )
            set(Calendar.MILLISECOND, 0)
        }
        // A time in the future gives negative seconds, which falls into the first bucket.
        val seconds = (System.currentTimeMillis() - then.timeInMillis) / 1000
        return when {
            seconds < 60 -> "لحظاتی پیش"
            seconds < 3600 -> "${seconds / 60} دقیقه پیش"
            seconds < 86400 -> "${seconds / 3600} ساعت پیش"
            seconds < 7 * 86400 -> "${seconds / 86400} روز پیش"
            // Example: 10 days is 864000 seconds, and 864000 / 604800 is 1 week. From 30 days on,
            // the raw fields are shown.
            seconds < 30 * 86400 -> "${seconds / (7 * 86400)} هفته پیش"
            else -> "${dateTime.year}/${dateTime.month}/${dateTime.day}"
        }
    }
}
