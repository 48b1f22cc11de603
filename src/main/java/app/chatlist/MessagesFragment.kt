/*
 * Builds the tab list from the stored canSeeSupervisorChats flag each time the view is made, and
 * feeds that same list to both the FragmentStateAdapter and the TabLayoutMediator, so page and
 * label match by position. Every edit pushes the search text to the current page, and a page
 * change re-sends any non-empty text. The header buttons hand off to MainActivity.
 */
package app.chatlist

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.chat3.UserPrefKeys
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ir.velvania.mresalat.MainActivity
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.SearchQueryListener

/**
 * The message tab of MainActivity: the chat-list tabs in a pager under one search box. The
 * supervisor queues are shown only to a user whose roles allow them (canSeeSupervisorChats). The
 * search text goes to the tab on screen, and again to a tab when it comes on screen.
 */
class MessagesFragment : Fragment() {

    /**
     * Keeps a factory rather than a fragment, so the adapter can build the page whenever it needs
     * a new instance.
     */
    class Tab(val title: String, val create: () -> Fragment)

    private lateinit var pager: ViewPager2
    private lateinit var search: EditText
    private var tabs: List<Tab> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_messages, container, false)
        pager = view.findViewById(R.id.messagesPager)
        search = view.findViewById(R.id.messagesSearch)
        val tabLayout: TabLayout = view.findViewById(R.id.messagesTabs)
        // Both buttons cast the host to MainActivity, which throws if the fragment sits in another
        // activity.
        view.findViewById<View>(R.id.messagesSettings).setOnClickListener { (activity as MainActivity).openSettings() }
        view.findViewById<View>(R.id.messagesNewConversation).setOnClickListener { (activity as MainActivity).openNewConversation() }

        // Read only here, so a change to the user's roles shows once the view is rebuilt.
        tabs = tabsFor(AppPreferences.preferences.getBoolean(UserPrefKeys.canSeeSupervisorChats, false))
        pager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = tabs.size
            override fun createFragment(position: Int) = tabs[position].create()
        }
        TabLayoutMediator(tabLayout, pager) { tab, position -> tab.text = tabs[position].title }.attach()

        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit sends the whole text, and clearing the box sends an empty string too.
            override fun afterTextChanged(s: Editable?) = sendQuery()
        })
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Posted so the query is sent after the pager has settled on the new page; with an
                // empty box nothing is sent on a switch.
                if (search.text.isNotEmpty()) pager.post { sendQuery() }
            }
        })
        return view
    }

    /** The tab on screen; FragmentStateAdapter tags each page "f" + its item id (the position). */
    fun currentTab(): Fragment? = childFragmentManager.findFragmentByTag("f" + pager.currentItem)

    private fun sendQuery() {
        // Nothing is sent when the page does not implement SearchQueryListener or has not been
        // created yet, since the tag lookup then gives null.
        val listener = currentTab() as? SearchQueryListener ?: return
        if (listener is Fragment && listener.view != null) listener.onSearchQuery(search.text.toString())
    }

    companion object {
        /**
         * List order is tab order: with the flag, the two supervisor tabs sit between support and
         * calls, giving eight tabs instead of six.
         */
        fun tabsFor(canSeeSupervisorChats: Boolean): List<Tab> {
            val tabs = mutableListOf(
                Tab("همه") { ChatListFragment2() },
                Tab("گروه\u200cها") { ConversationListFragment() },
                Tab("کانال\u200cها") { ChatListFragment7() },
                Tab("پخش همگانی") { ChatListFragment5() },
                Tab("پشتیبانی") { SupportChatListFragment() }
            )
            if (canSeeSupervisorChats) {
                tabs.add(Tab("صف ناظر") { ChatListFragment6() })
                tabs.add(Tab("ارجاع\u200cشده به ناظر") { ChatListFragment3() })
            }
            tabs.add(Tab("تماس\u200cها") { CallsFragment() })
            return tabs
        }
    }
}
