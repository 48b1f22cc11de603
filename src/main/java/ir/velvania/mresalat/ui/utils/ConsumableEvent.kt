/*
 * Wraps a value handed out once: the first consume() sets the flag, and every later call returns
 * null.
 */
package ir.velvania.mresalat.ui.utils

/**
 * A LiveData value meant to be acted on once (ChatViewModel2's page-index events): the first
 * consume() gives the content, later ones null.
 */
class ConsumableEvent<T>(private val content: T) {
    private var consumed = false

    fun consume(): T? = if (consumed) null else content.also { consumed = true }
}
