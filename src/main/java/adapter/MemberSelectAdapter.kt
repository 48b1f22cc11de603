/*
 * Lists contacts with a check box that mirrors selectedIds, and passes a click to onSelect only
 * when the contact is already selected or remaining() shows room left under the caps. The adapter
 * never changes selectedIds itself. The caller decides what a click means and pushes the new
 * selection back through setSelectedIds, which rebinds every row.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema

/**
 * Contacts offered by MemberSelectionSheet for a group invite, each with a check box. A contact
 * can be added to the selection only while the invite caps allow it: at most
 * maxInvitablePerRequest in one request, maxInvitable in all, and no more than maxMembers in the
 * group counting the userCount members it has.
 */
class MemberSelectAdapter(
    private var items: MutableList<FullForwardListSchema>,
    private val maxInvitablePerRequest: Int,
    private val maxInvitable: Int,
    private val maxMembers: Int,
    private val userCount: Int,
    private val onSelect: (FullForwardListSchema) -> Unit
) : RecyclerView.Adapter<MemberSelectAdapter.Holder>() {

    private var selectedIds: List<String> = emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.memberSelectName)
        val check: CheckBox = view.findViewById(R.id.memberSelectCheck)
    }

    fun submitList(list: MutableList<FullForwardListSchema>) {
        // The list is kept by reference, not copied, so later changes to it show up only after the
        // next notify.
        items = list
        notifyDataSetChanged()
    }

    fun setSelectedIds(ids: List<String>) {
        // Copied, so later changes to the caller's own list do not alter the checks or the count
        // until this is called again.
        selectedIds = ids.toList()
        notifyDataSetChanged()
    }

    /** How many more contacts may be selected under the caps. */
    private fun remaining(): Int =
        minOf(maxInvitablePerRequest, maxInvitable, maxMembers - userCount) - selectedIds.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.member_select_item, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // A null or empty contactName falls back to nickname.
        holder.name.text = if (item.contactName.isNullOrEmpty()) item.nickname else item.contactName
        holder.check.isChecked = selectedIds.contains(item.targetId)
        holder.itemView.setOnClickListener {
            // With caps of 10 per request and 20 in all, and 50 members allowed where 45 exist,
            // remaining() is min(10, 20, 5) minus the number selected, so with 2 selected, 3 more
            // may be added. A selected contact always reaches onSelect, even at zero or below.
            if (!selectedIds.contains(item.targetId) && remaining() <= 0) {
                Toast.makeText(it.context, "امکان افزودن عضو بیشتر وجود ندارد", Toast.LENGTH_LONG).show()
            } else {
                onSelect(item)
            }
        }
    }
}
