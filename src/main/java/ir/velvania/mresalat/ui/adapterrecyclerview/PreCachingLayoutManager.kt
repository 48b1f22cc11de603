/*
 * Linear layout manager that asks RecyclerView to lay out extra pixels beyond the visible area,
 * using a caller-set amount or a default of 600.
 */
package ir.velvania.mresalat.ui.adapterrecyclerview

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PreCachingLayoutManager(context: Context) : LinearLayoutManager(context) {


    private val defaultExtraLayoutSpace = 600

    /**
     * Starts at -1 to mean unset; any value up to zero, such as setExtraLayoutSpace(0), still
     * yields 600.
     */
    private var extraLayoutSpace = -1

    private var context: Context = context

    fun setExtraLayoutSpace(extraLayoutSpace: Int) {
        this.extraLayoutSpace = extraLayoutSpace
    }

    // Falls back to the default space until a positive value has been set
    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
        return if (extraLayoutSpace <= 0)
            defaultExtraLayoutSpace
        else
            extraLayoutSpace
    }

}
