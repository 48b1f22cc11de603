/*
 * Shows the locally stored forward targets as a checkable list and reports the ticked ids,
 * together with the post id, to whoever set listener. The selection is held by the fragment rather
 * than by the rows. The adapter reads and toggles it on every bind, so rows recycled by scrolling
 * show the right check state. Nothing is forwarded here; the listener does the forwarding.
 */
package ir.velvania.mresalat.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema

/**
 * Picks the chats a feed post is forwarded to: the forward list kept in the local store, several
 * may be ticked, and the send button hands the post id and the chosen ids to the listener.
 */
class ForwardBottomSheetDialog : BottomSheetDialogFragment() {

    interface SelectionListener {
        fun onForwardRequested(postId: String, users: List<String>)
    }

    /**
     * The listener is a plain property, not saved with the fragment. If it is null at send time,
     * the sheet just closes.
     */
    var listener: SelectionListener? = null

    /**
     * A linked set keeps ids in tick order without duplicates, and the list handed to the listener
     * follows that order.
     */
    private val selected = linkedSetOf<String>()

    companion object {
        // The post id travels in the arguments and is read back under "post_id" when send is
        // pressed.
        fun newInstance(postId: String): ForwardBottomSheetDialog {
            val fragment = ForwardBottomSheetDialog()
            fragment.arguments = Bundle().apply { putString("post_id", postId) }
            return fragment
        }
    }

    private inner class TargetAdapter(private val targets: List<FullForwardListSchema>) :
        RecyclerView.Adapter<TargetAdapter.TargetHolder>() {

        inner class TargetHolder(val row: CheckedTextView) : RecyclerView.ViewHolder(row)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TargetHolder =
            TargetHolder(
                LayoutInflater.from(parent.context)
                    .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false) as CheckedTextView
            )

        override fun onBindViewHolder(holder: TargetHolder, position: Int) {
            val target = targets[position]
            /**
             * A target without an id is treated as the empty string.
             */
            val id = target.userOrConversationId.orEmpty()
            /**
             * The label is the contact name when non-empty, otherwise the nickname, otherwise
             * empty.
             */
            holder.row.text = target.contactName?.takeIf { it.isNotEmpty() } ?: target.nickname.orEmpty()
            holder.row.isChecked = id in selected
            holder.row.setOnClickListener {
                // Toggles the id: remove returns false when the id was absent, and it is then
                // added.
                if (!selected.remove(id)) selected.add(id)
                holder.row.isChecked = id in selected
            }
        }

        override fun getItemCount(): Int = targets.size
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.forward_post_sheet, container, false)
        // Targets are loaded once, synchronously, when the view is created.
        val targets = ChatPageViewModel2().search("")
        root.findViewById<TextView>(R.id.forwardEmptyText).visibility = if (targets.isEmpty()) View.VISIBLE else View.GONE
        root.findViewById<RecyclerView>(R.id.forwardTargets).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = TargetAdapter(targets)
        }
        root.findViewById<Button>(R.id.forwardSendButton).setOnClickListener {
            // An empty selection shows a toast and keeps the sheet open.
            if (selected.isEmpty()) {
                Toast.makeText(requireContext(), "موردی انتخاب نشده", Toast.LENGTH_LONG).show()
            } else {
                listener?.onForwardRequested(requireArguments().getString("post_id", ""), selected.toList())
                dismiss()
            }
        }
        return root
    }
}
