package ir.dorravo

/** Wraps an exception that escaped an SDK thread. */
class MetrixUnhandledException(cause: Throwable) : Exception(cause.message, cause)
