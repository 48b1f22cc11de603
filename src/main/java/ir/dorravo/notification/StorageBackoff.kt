package ir.dorravo.notification

import ir.dorravo.internal.MetrixStorage
import ir.dorravo.utils.common.Time
import ir.dorravo.utils.common.millis

/** The retry delay of the module's tasks, settable by a config update (`notif_backoff_delay`, ms). */
fun MetrixStorage.backoffDelay(): Time = millis(storedLong("notif_backoff_delay", 30_000L).get())
