/*
 * Base exception for SDK errors, with a message and optional cause.
 */
package ir.dorravo.internal

open class MetrixException(message: String, cause: Throwable? = null) : Exception(message, cause)
