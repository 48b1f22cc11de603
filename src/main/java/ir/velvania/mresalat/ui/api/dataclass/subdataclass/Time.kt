package ir.velvania.mresalat.ui.api.dataclass.subdataclass

/**
 * Holds login and current times as Long values plus a time-zone string.
 */
data class Time(val login_time: Long, val current_time: Long, val time_zone: String)
