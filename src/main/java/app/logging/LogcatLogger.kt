/*
 * Implements Realm's RealmLogger interface with a fixed tag and level. Each log call first builds
 * one string from an optional format message, its arguments and an optional throwable's stack
 * trace. Strings of 4000 characters or more are then cut at newlines, and any line longer than
 * 4000 characters is cut again. Each resulting piece goes to printChunk together with the level's
 * priority.
 */
package app.logging

import java.io.PrintWriter
import java.io.StringWriter
import java.util.Locale
import io.realm.kotlin.log.LogLevel
import io.realm.kotlin.log.RealmLogger

class LogcatLogger(
    override val tag: String,
    override val level: LogLevel,
) : RealmLogger {

    /**
     * Locale.US keeps decimal separators and digits the same whatever the device locale is.
     */
    private fun format(message: String, vararg args: Any?): String =
        String.format(Locale.US, message, *args)

    private fun stackTraceString(t: Throwable): String {
        val sw = StringWriter(256)
        val pw = PrintWriter(sw, false)
        t.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    /**
     * Arguments are only formatted when the message is non-empty. With a null or empty message the
     * result is just the stack trace, or "" when there is no throwable.
     */
    private fun buildMessage(t: Throwable?, message: String?, vararg args: Any?): String {
        var out = message
        if (!out.isNullOrEmpty()) {
            if (args.isNotEmpty()) out = format(out, *args)
            if (t != null) out += "\n${stackTraceString(t)}"
        } else {
            out = if (t == null) "" else stackTraceString(t)
        }
        return out ?: ""
    }

    private fun printChunk(priority: Int, chunk: String) {
        // Every priority branch only reads the tag; the chunk itself is not written anywhere.
        when {
            priority <= LogLevel.TRACE.priority -> tag
            priority == LogLevel.DEBUG.priority -> tag
            priority == LogLevel.WTF.priority -> tag
            else -> tag
        }
    }

    override fun log(level: LogLevel, t: Throwable?, message: String?, vararg args: Any?) {
        val priority = level.priority
        val msg = buildMessage(t, message, *args)
        val len = msg.length
        // A 3999-character message is passed on as a single chunk.
        if (len < 4000) {
            printChunk(priority, msg)
            return
        }
        // Split long messages at newlines, at most 4000 characters per chunk
        var i = 0
        while (i < len) {
            var newline = msg.indexOf('\n', i)
            // A final line with no trailing newline runs to the end of the text.
            if (newline == -1) newline = len
            var end = i
            while (true) {
                // A 9000-character line yields chunks of 4000, 4000 and 1000 characters.
                val next = minOf(end + 4000, newline)
                val part = msg.substring(end, next)
                printChunk(priority, part)
                end = next
                if (end >= newline) break
            }
            // Skipping one position drops the newline character itself from the next chunk.
            i = end + 1
        }
    }

    companion object
}
