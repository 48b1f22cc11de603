/*
 * Implemented by tabs; the screen pushes each query to them.
 */
package ir.velvania.mresalat.ui.utils

/** A tab of the message screen that filters its list by the text typed in the screen's search box. */
interface SearchQueryListener {
    /**
     * Called with the full current text, which may be empty.
     */
    fun onSearchQuery(query: String)
}
