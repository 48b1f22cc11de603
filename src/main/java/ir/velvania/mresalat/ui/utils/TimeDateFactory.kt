/*
 * Times are kept as string fields of TimeDateModel. Differences are found by turning each time
 * into a running count of seconds with secondsOf, so two models can be compared without a calendar
 * library. The relative labels only work when both models use the same calendar and time zone.
 */
package ir.velvania.mresalat.ui.utils

import calendar.PersianCalendar
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel

/**
 * Builds the app's Persian-calendar time models (the server sends its times in the same form)
 * and the labels the lists show for them: "moments ago", minutes or hours ago, then the date.
 */
class TimeDateFactory {

    /** Now, in the Persian calendar and the device's time zone. */
    fun create(): TimeDateModel {
        // The shYear, shMonth and shDay fields give the Persian date, while hour, minute and
        // second are the clock time.
        val now = PersianCalendar()
        return TimeDateModel(
            now.shYear.toString(), now.shMonth.toString(), now.shDay.toString(),
            now.hour.toString(), now.minute.toString(), now.second.toString()
        )
    }

    /**
     * Same result as create().
     */
    fun createTimeDate(): TimeDateModel = create()

    /**
     * Same result as create().
     */
    fun createTimeDateModel(): TimeDateModel = create()

    /**
     * Same result as create().
     */
    fun currentTime(): TimeDateModel = create()

    /** Today as year/month/day, the form the daily contact sync stores as its last date. */
    fun currentDateString(): String = create().let { "${it.year}/${it.month}/${it.day}" }

    /**
     * Same result as currentDateString().
     */
    fun getCurrentDate(): String = currentDateString()

    /** "moments ago" under a minute, then minutes and hours ago, then the date of [then]. */
    fun formatRelativeTime(now: TimeDateModel?, then: TimeDateModel?): String {
        // Empty when either time is missing or its date is not numeric.
        val seconds = secondsBetween(now, then) ?: return ""
        return when {
            // Also reached when then is after now, because secondsBetween clamps the difference to
            // zero.
            seconds < 60 -> "لحظاتی پیش"
            seconds < 3600 -> "${seconds / 60} دقیقه پیش"
            seconds < 86400 -> "${seconds / 3600} ساعت پیش"
            else -> dateOf(then!!)
        }
    }

    /** The label of a time shown alone (a story's header): as [formatRelativeTime] from now. */
    fun formatTime(then: TimeDateModel): String = formatRelativeTime(create(), then)

    /** A last-seen label: as [formatRelativeTime] within a day, then days ago up to a week. */
    fun formatDaysAgo(now: TimeDateModel?, then: TimeDateModel?): String {
        // Example: 3 days and 5 hours is 277200 seconds, which gives 3 days and the label with 3.
        val seconds = secondsBetween(now, then) ?: return ""
        val days = seconds / 86400
        return when {
            // Inside the first day the minute and hour labels of formatRelativeTime apply.
            days < 1 -> formatRelativeTime(now, then)
            days < 7 -> "$days روز پیش"
            else -> dateOf(then!!)
        }
    }

    private fun dateOf(time: TimeDateModel) = "${time.year}/${time.month}/${time.day}"

    /** Seconds from [then] to [now]; null when either is missing or not numeric. */
    private fun secondsBetween(now: TimeDateModel?, then: TimeDateModel?): Long? {
        // A null or non-numeric model ends the comparison with null instead of a wrong number.
        val a = secondsOf(now ?: return null) ?: return null
        val b = secondsOf(then ?: return null) ?: return null
        // Clamped so that a future then never gives a negative age.
        return (a - b).coerceAtLeast(0)
    }

    /** Seconds since the start of the Persian calendar, months 1-6 of 31 days and 7-12 of 30. */
    private fun secondsOf(time: TimeDateModel): Long? {
        val year = time.year.toLongOrNull() ?: return null
        val month = time.month.toLongOrNull() ?: return null
        val day = time.day.toLongOrNull() ?: return null
        // Missing clock fields count as zero, whereas a missing date field gives null.
        val hour = time.hour.toLongOrNull() ?: 0
        val minute = time.minute.toLongOrNull() ?: 0
        val second = time.second.toLongOrNull() ?: 0
        // Example: month 8 gives 186 + 30 = 216 days, and month 7 gives 6 × 31 = 186.
        val daysBeforeMonth = if (month <= 7) (month - 1) * 31 else 186 + (month - 7) * 30
        // Counts one extra day for every fourth year before the given year; day is one-based,
        // hence the minus one.
        val days = (year - 1) * 365 + (year - 1) / 4 + daysBeforeMonth + day - 1
        return ((days * 24 + hour) * 60 + minute) * 60 + second
    }
}
