/*
 * Linear layout manager that can anchor a list at its end. After each layout pass, once the last
 * item is on screen, it makes every visible row's view visible again. setRecyclerView must be
 * called first, or that visibility step is skipped.
 */
package ir.velvania.mresalat.ui.utils

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CustomLinearLayoutManager constructor() : LinearLayoutManager(null) {

    private var pendingScrollToEnd = false
    private var recyclerView: RecyclerView? = null
    var customStackFromEnd = false
        set(value) {
            // Keeps the base class's stackFromEnd in step with the custom flag, which
            // onLayoutChildren reads.
            super.setStackFromEnd(value)
            field = value
        }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)

        if (customStackFromEnd && pendingScrollToEnd) {
            scrollToPosition(itemCount - 1)
            pendingScrollToEnd = false
        }

        // مدیریت نمایش ویوها
        recyclerView?.let { rv ->
            val firstVisiblePos = findFirstVisibleItemPosition()
            val lastVisiblePos = findLastVisibleItemPosition()
            // True only when the adapter's last item is among the visible rows, e.g. 20 items with
            // last visible position 19.
            val shouldShowNewItem = lastVisiblePos == itemCount - 1

            for (i in firstVisiblePos..lastVisiblePos) {
                val holder = rv.findViewHolderForAdapterPosition(i)
            }

            // نمایش ویوها بر اساس شرایط
            if (shouldShowNewItem && lastVisiblePos >= firstVisiblePos) {
                for (i in firstVisiblePos..lastVisiblePos) {
                    val holder = rv.findViewHolderForAdapterPosition(i)
                    holder?.itemView?.visibility = View.VISIBLE
                }
            }
        }
    }



    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }
}
