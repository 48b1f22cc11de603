/*
 * Binds a list of ServiceItem groups to rows that each show a subtitle, a help button and a
 * horizontal nested list of that group's visible sub-items. Every bind builds a new
 * SubItemAdapter2 from the filtered sub-items and the current login flag, and forwards sub-item
 * clicks to onItemClicked. The help button hands the whole group to onShowDescription, and
 * updateItems replaces the list and rebinds every row.
 */
package app.chat.media;

import androidx.recyclerview.selection.SelectionTracker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat3.ServiceItem;
import app.chat3.ServiceSubItem;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;

import kotlin.Unit;

class ServicesAdapter(
    var mList: List<ServiceItem>,
    private var login: Boolean,
    private var onItemClicked: (ServiceSubItem) -> Unit,
    private var onShowDescription: (ServiceItem) -> Unit
) : RecyclerView.Adapter<ServicesAdapter.ItemViewHolder>() {

    var context: Context? = null

    var tracker: SelectionTracker<Long>? = null

    init {
        setHasStableIds(true)
    }

    fun updateItems(items: List<ServiceItem>) {
        mList = items
        notifyDataSetChanged()
    }

    fun setLogin(login: Boolean) {
        // The flag is stored without any notify call, so sub-adapters only see it when rows are
        // next bound, for example after updateItems.
        this.login = login
    }


    // create new views
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // inflates the view that is used to hold list item
        val view = LayoutInflater.from(parent.context)
            .inflate(LayoutRes2.serviceItemLayout, parent, false)

        // The layout manager built in onBindViewHolder uses this context, and it stays null until
        // the first holder is created.
        context = parent.context

        return ItemViewHolder(view)
    }

    /**
     * Ids equal positions, so an item that moves gets a different id rather than keeping its own.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position gets its own view type, so a recycled holder is only reused for the same
     * position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


    // binds the list items to a view
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {

        val ItemsViewModel = mList[position]

        // sets the text to the textview from our itemHolder class
        holder.title_text.text = ItemsViewModel.SubTitle


        // Only sub-items whose shown is exactly true are kept, so null and false are both dropped.
        val subItemAdapter = SubItemAdapter2(
            ItemsViewModel.SubItem.filter { it.shown == true },
            login,
            onItemClicked::invoke
        )

        holder.questionbuttion.setOnClickListener {
            onShowDescription.invoke(ItemsViewModel)
        }

        holder.recen_subitem.setHasFixedSize(false)
        holder.recen_subitem.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        holder.recen_subitem.isNestedScrollingEnabled = true
        holder.recen_subitem.setItemViewCacheSize(20)
        holder.recen_subitem.adapter = subItemAdapter

    }


    // return the number of the items in the list
    override fun getItemCount(): Int {
        return mList.size
    }

    // Holds the views for adding it to image and text
    inner class ItemViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        val recen_subitem : androidx.recyclerview.widget.RecyclerView = itemView.findViewById(ResourceIds.recenSubitem)
        val arrow_down : androidx.appcompat.widget.AppCompatImageView = itemView.findViewById(ResourceIds.arrowDown)
        val title_text : TextView = itemView.findViewById(ResourceIds.titleText)
        val questionbuttion : androidx.appcompat.widget.AppCompatImageButton = itemView.findViewById(ResourceIds.questionButton)
    }
}
