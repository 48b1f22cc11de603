/*
 * Shows a list of forward targets, where each row has the contact name, an initial, a colored
 * avatar background, an avatar thumbnail that reloads on every bind, and a last-seen line measured
 * against the reference time passed to the constructor. As a ListAdapter it receives rows through
 * submitList, and DIFF_CALLBACK matches rows by userOrConversationId and then compares whole items
 * to decide what to redraw. Tapping a row's remove icon passes that item to onRemoveClicked, and
 * removeItem drops an item by submitting a copy of the current list without it.
 */
package app.chat.media

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import ir.velvania.mresalat.LayoutRes2
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema
import ir.velvania.mresalat.ui.utils.NameColorPalette
import ir.velvania.mresalat.ui.utils.TimeDateFactory
import java.util.UUID

/**
 * timeDateModel is the fixed reference each row's last-seen time is compared with; it is never
 * refreshed, so the relative text always reflects whatever time was passed in.
 */
class ForwardListAdapter(
    private val timeDateModel: TimeDateModel,
    private var onItemClicked: (FullForwardListSchema) -> Unit,
    private var onRemoveClicked: ((FullForwardListSchema) -> Unit)?
) :
    ListAdapter<FullForwardListSchema, ForwardListAdapter.ForwardViewHolder>(DIFF_CALLBACK) {

    /**
     * Assigned from the parent whenever a holder is created, so it stays null until the first
     * onCreateViewHolder call.
     */
    var context: Context? = null

    /**
     * An inner class, so each holder keeps a reference to this adapter; child views are looked up
     * once at creation.
     */
    inner class ForwardViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        val avatarImage: ShapeableImageView =
            itemView.findViewById(ResourceIds.avatarImage)
        val userName: TextView = itemView.findViewById(
            ResourceIds.userName
        )

        val avatarText: TextView =
            itemView.findViewById(ResourceIds.avatarText)
        val lastMessageWrapper: LinearLayoutCompat =
            itemView.findViewById(ResourceIds.lastMessageWrapper)


        val lastMessage: TextView = itemView.findViewById(ResourceIds.lastMessage)

        val single_chat_list_item: LinearLayoutCompat =
            itemView.findViewById(ResourceIds.singleChatListItem)

        val unreadNumber: TextView = itemView.findViewById(ResourceIds.unreadNumber)
        val filetype_icon: AppCompatImageView = itemView.findViewById(ResourceIds.filetypeIcon)
        val message_send_date: TextView = itemView.findViewById(ResourceIds.messageSendDate)
        val mentionLayout: LinearLayoutCompat =
            itemView.findViewById(ResourceIds.mentionLayout)
        var remove :AppCompatImageView = itemView.findViewById(ResourceIds.remove)


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ForwardViewHolder {
        val layoutView = LayoutInflater.from(parent.context)
            .inflate(LayoutRes2.chatListItem, parent, false)
        context = parent.context
        return ForwardViewHolder(layoutView)
    }

    /**
     * remove drops only the first element equal to item; if none matches, an unchanged copy is
     * still submitted and the diff finds nothing. submitList diffs asynchronously, so currentList
     * may not show the removal right after this returns.
     */
    fun removeItem(item: FullForwardListSchema) {
        submitList(currentList.toMutableList().apply { remove(item) })
    }

    override fun onBindViewHolder(holder: ForwardViewHolder, position: Int) {
        val currentItem = getItem(position)
        with(holder) {
            // The call log inflates this same layout, so every bind explicitly hides the badge,
            // date and mention views and shows the remove icon.
            unreadNumber.visibility = View.GONE
            message_send_date.visibility = View.GONE
            mentionLayout.visibility = View.GONE
            remove.visibility = View.VISIBLE
            val avatarThumbnailUrl = currentItem.avatarThumbnailUrl
            // A new random query value on each bind makes the URL different every time, so Glide,
            // which caches by the load model, fetches the thumbnail again; a null URL still yields
            // a string holding only the query part.
            val avatarThumbUrl = (avatarThumbnailUrl ?: "") + "?cacheBust=" +
                    UUID.randomUUID()

            avatarImage.visibility = View.VISIBLE

            // The row itself takes no clicks or long clicks; only the remove icon reacts.
            single_chat_list_item.isLongClickable = false
            single_chat_list_item.isClickable = false


            // Format last seen time
            val lastSeenTime = if (currentItem.lastSeenYear.toString().isNotEmpty()) {
                val timeDateFactory = TimeDateFactory()
                val lastSeenModel = TimeDateModel(
                    currentItem.lastSeenYear.toString(),
                    currentItem.lastSeenMonth.toString(),
                    currentItem.lastSeenDay.toString(),
                    currentItem.lastSeenHour.toString(),
                    currentItem.lastSeenMinute.toString(),
                    currentItem.lastSeenSecond.toString()
                )
                // formatDaysAgo receives the adapter's reference time first and the row's
                // last-seen time second.
                timeDateFactory.formatDaysAgo(timeDateModel, lastSeenModel)
            } else {
                "لحظاتی پیش"
            }
            lastMessage.text = lastSeenTime


            // The listener captures this bind's currentItem, so rebinding the holder replaces it;
            // when onRemoveClicked is null, the tap does nothing.
            remove.setOnClickListener {

                val callback = onRemoveClicked
                callback?.invoke(currentItem)


            }


            // Set contact name
            userName.text = currentItem.contactName

            // Set avatar background color
            val colorPalette = NameColorPalette()
            val bgColor = colorPalette.pickColor(currentItem.contactName)
            avatarImage.setBackgroundColor(bgColor)

            // Set first character in avatar
            val firstChar = if (currentItem.contactName.isNotEmpty()) {
                currentItem.contactName.first().toString()
            } else "?"
            avatarText.text = firstChar

            // Load avatar image using Glide
            Glide.with(avatarImage.context)
                .load(avatarThumbUrl)
                .placeholder(null)
                .circleCrop()
                .into(avatarImage)



            // Set username again
            userName.text = currentItem.contactName
        }
    }


    companion object {
        /**
         * Rows count as the same item when userOrConversationId matches, and a matched row is
         * rebound only when == reports different contents.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<FullForwardListSchema>() {
            override fun areItemsTheSame(
                oldItem: FullForwardListSchema,
                newItem: FullForwardListSchema
            ): Boolean {
                return oldItem.userOrConversationId == newItem.userOrConversationId
            }

            override fun areContentsTheSame(
                oldItem: FullForwardListSchema,
                newItem: FullForwardListSchema
            ): Boolean {
                return oldItem == newItem
            }
        }
    }
}
