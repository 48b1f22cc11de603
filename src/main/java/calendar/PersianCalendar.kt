/*
 * Takes the fields from a GregorianCalendar in the default zone, then converts the date with
 * toJalali's day arithmetic.
 */
package calendar

import java.util.Calendar
import java.util.GregorianCalendar

/**
 * The current moment (or the given time) in the Persian (Solar Hijri) calendar: shYear, shMonth
 * (1..12) and shDay, plus the wall-clock hour, minute and second of the device's time zone.
 */
class PersianCalendar(timeInMillis: Long = System.currentTimeMillis()) {

    val shYear: Int
    val shMonth: Int
    val shDay: Int
    val hour: Int
    val minute: Int
    val second: Int

    init {
        val gregorian = GregorianCalendar()
        gregorian.timeInMillis = timeInMillis
        hour = gregorian.get(Calendar.HOUR_OF_DAY)
        minute = gregorian.get(Calendar.MINUTE)
        second = gregorian.get(Calendar.SECOND)
        val jalali = toJalali(
            gregorian.get(Calendar.YEAR),
            gregorian.get(Calendar.MONTH) + 1,
            gregorian.get(Calendar.DAY_OF_MONTH)
        )
        shYear = jalali[0]
        shMonth = jalali[1]
        shDay = jalali[2]
    }

    private companion object {
        val DAYS_BEFORE_MONTH = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)

        /** Gregorian year, month (1..12) and day to the Persian year, month (1..12) and day. */
        fun toJalali(gy: Int, gm: Int, gd: Int): IntArray {
            // From March on, the next year's leap count is used, so the current year's February 29
            // counts only for later dates.
            val gy2 = if (gm > 2) gy + 1 else gy
            var days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 +
                gd + DAYS_BEFORE_MONTH[gm - 1]
            // Each 12053-day block adds 33 years and each 1461-day block 4: a remainder of 10227
            // here is exactly seven 1461-day blocks, so jy grows by 28 and days becomes 0, giving
            // month 1 day 1.
            var jy = -1595 + 33 * (days / 12053)
            days %= 12053
            jy += 4 * (days / 1461)
            days %= 1461
            // The first year of a four-year block keeps days 0 to 365; past that, one day is taken
            // off before dividing, so 365 stays in that year and 366 becomes day 0 of the next.
            if (days > 365) {
                jy += (days - 1) / 365
                days = (days - 1) % 365
            }
            val jm: Int
            val jd: Int
            // Days 0 to 185 are six 31-day months and the rest are 30-day months: 185 gives month
            // 6 day 31, and 186 gives month 7 day 1.
            if (days < 186) {
                jm = 1 + days / 31
                jd = 1 + days % 31
            } else {
                jm = 7 + (days - 186) / 30
                jd = 1 + (days - 186) % 30
            }
            return intArrayOf(jy, jm, jd)
        }
    }
}
