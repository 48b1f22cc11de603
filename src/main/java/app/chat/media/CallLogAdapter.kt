/*
 * Binds a fixed list of call records into chat-list rows, each showing the other party's name and
 * initial, a colored avatar background, a call-mode label, a direction icon tinted by answer
 * status, and the formatted ring time. onCreateViewHolder inflates the shared chat-list layout,
 * and CallViewHolder caches its child views. onBindViewHolder fills those views: the name lookup
 * runs on a background coroutine through the adapter's one ChatPageViewModel2, and everything else
 * is set synchronously. The list is given at construction and never changed here, so the row count
 * stays fixed.
 */
package app.chat.media

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import ir.velvania.mresalat.ColorRes
import ir.velvania.mresalat.DrawableRes
import ir.velvania.mresalat.LayoutRes2
import ir.velvania.mresalat.ResourceIds
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import ir.velvania.mresalat.ui.api.postgetmodel.CallContent
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.utils.NameColorPalette
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * mList is read by position only; every entry must have at least one opponent and a non-null
 * ringTimestamp, because binding reads both without checks.
 */
class CallLogAdapter(private val mList: List<CallContent>) :
    RecyclerView.Adapter<CallLogAdapter.CallViewHolder>() {


    /**
     * A single view model instance serves every row, and all display-name lookups go through it.
     */
    val viewModel= ChatPageViewModel2()



    /**
     * Each child view is looked up once, when the holder is created; if an id is missing from the
     * inflated layout, the null result fails the non-null property at construction.
     */
    class CallViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarImage: ShapeableImageView =
            itemView.findViewById(ResourceIds.avatarImage)
        val userName: TextView = itemView.findViewById(
            ResourceIds.userName
        )

        val avatarText: TextView =
            itemView.findViewById(ResourceIds.avatarText)
        val lastMessage: TextView = itemView.findViewById(ResourceIds.lastMessage)

        val single_chat_list_item: LinearLayoutCompat =
            itemView.findViewById(ResourceIds.singleChatListItem)

        val unreadNumber: TextView = itemView.findViewById(ResourceIds.unreadNumber)
        val filetype_icon: AppCompatImageView = itemView.findViewById(ResourceIds.filetypeIcon)
        val message_send_date: TextView = itemView.findViewById(ResourceIds.messageSendDate)


    }

    /**
     * Makes the icon and the date line visible and sets the icon drawable; callers apply the
     * answered or missed tint right after this call.
     */
    private fun showFileTypeIcon(holder: CallViewHolder, iconResId: Int, lastMsgText: String) {
        with(holder) {
            filetype_icon.visibility = View.VISIBLE
            filetype_icon.setImageResource(iconResId)
            lastMessage.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes2.chatListItem, parent, false)
        return CallViewHolder(view)
    }
    /**
     * Joins day, month name, year and hour:minute from the model's string fields with no zero
     * padding. For example, day "5", month "7", hour "9" and minute "3" give 5, the name mapped to
     * "7", the year, a fixed label, then 9:3. Keys are unpadded, so a month of "07" finds no entry
     * and the raw month text is printed instead.
     */
    fun formatDate(model: TimeDateModel): String {
        val monthNames = mapOf(
            "1" to "فروردین",
            "2" to "اردیبهشت",
            "3" to "خرداد",
            "4" to "تیر",
            "5" to "مرداد",
            "6" to "شهریور",
            "7" to "مهر",
            "8" to "آبان",
            "9" to "آذر",
            "10" to "دی",
            "11" to "بهمن",
            "12" to "اسفند"
        )
        val monthName = monthNames[model.month] ?: model.month
        return "${model.day} $monthName ${model.year} ساعت ${model.hour}:${model.minute}"
    }



    /**
     * Binding order is: hide the unread badge, tag the row with its item, start the name lookup,
     * then set the mode label, icon and date synchronously, so these show before the lookup
     * returns.
     */
    override fun onBindViewHolder(holder: CallViewHolder, position: Int) {
        val item = mList[position]
        with(holder) {
            unreadNumber.visibility = View.GONE
            // Indexing opponents at 0 throws when a call has no opponents; the nickname is kept as
            // the fallback if the lookup fails.
            var nickname = item.opponents[0].nickname
            itemView.tag = item

            // The coroutine is not tied to the view holder; the tag is checked so a recycled
            // holder ignores a name from a previous item when the lookup finishes late.
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    // getDisplayName runs on the IO dispatcher, and its result is applied on Main
                    // after withContext returns.
                    val displayName = withContext(Dispatchers.IO) {
                        viewModel.getDisplayName(item.opponents[0].userId, nickname)
                    }
                    if (itemView.tag !== item) return@launch
                    userName.text = displayName

                    val colorPalette = NameColorPalette()
                    val bgColor = colorPalette.pickColor(displayName)
                    avatarImage.setBackgroundColor(bgColor)

                    // first() throws on a blank name; that exception goes to the catch block,
                    // which replaces the name just set with the nickname.
                    avatarText.text = displayName.trim().first().toString()
                } catch (e: Exception) {
                    if (itemView.tag !== item) return@launch
                    // Fall back to the nickname from the call record
                    userName.text = nickname
                    // A blank nickname leaves the initial empty.
                    avatarText.text = nickname.trim().firstOrNull()?.toString() ?: ""
                    val colorPalette = NameColorPalette()
                    val bgColor = colorPalette.pickColor(nickname)
                    avatarImage.setBackgroundColor(bgColor)
                }
            }

            // Any mode other than the exact video value, including unknown ones, gets the
            // voice-call label.
            if (item.mode == "VIDEO_CALL") {
                message_send_date.text = "تماس تصویری"
            } else {
                message_send_date.text = "تماس صوتی"
            }

            // Direction chooses the icon and answer status chooses the tint, for four
            // combinations; any inOrOut value except the outgoing one is drawn as incoming, and
            // any status except not-answered gets the answered color.
            if (item.inOrOut == "OUTGOING") {
                if (item.status == "NOT_ANSWERED") {
                    showFileTypeIcon(this, DrawableRes.outgoingCall, "تصویر")
                    filetype_icon.setColorFilter(ContextCompat.getColor(itemView.context, ColorRes.missedCall), PorterDuff.Mode.SRC_IN)
                } else {
                    showFileTypeIcon(this, DrawableRes.outgoingCall, "تصویر")
                    filetype_icon.setColorFilter(ContextCompat.getColor(itemView.context, ColorRes.answeredCall), PorterDuff.Mode.SRC_IN)
                }
            } else {
                if (item.status == "NOT_ANSWERED") {
                    showFileTypeIcon(this, DrawableRes.incomingCall, "تصویر")
                    filetype_icon.setColorFilter(ContextCompat.getColor(itemView.context, ColorRes.missedCall), PorterDuff.Mode.SRC_IN)
                } else {
                    showFileTypeIcon(this, DrawableRes.incomingCall, "تصویر")
                    filetype_icon.setColorFilter(ContextCompat.getColor(itemView.context, ColorRes.answeredCall), PorterDuff.Mode.SRC_IN)
                }
            }


            // The non-null assertion makes binding throw for a call without a ringTimestamp.
            lastMessage.text = formatDate(item.ringTimestamp!!)
        }
    }

    override fun getItemCount(): Int = mList.size

}
