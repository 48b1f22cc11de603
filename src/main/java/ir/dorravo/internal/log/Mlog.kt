package ir.dorravo.internal.log

/** The SDK-wide logger instance. */
object Mlog : MetrixLogger("Metrix")
