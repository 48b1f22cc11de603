/*
 * Lets the user pick contacts for a new group or channel and hands the picks to
 * CreateNewGroupAndChannelDetails. onCreate binds the views, reads the launch type and the current
 * user id, then calls loadUsers with isThisFirstTime true. That first call reads the invite limits
 * from preferences and builds the adapter around the shared selectedUsers list. Later search edits
 * call loadUsers with false, which only swaps the adapter's rows. On submit, selectedUsers is
 * serialized with Gson and sent to the next screen along with the type.
 */
package ir.velvania.mresalat

import app.chat.media.ForwardUserAdapter
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.FullForwardListSchema
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.TimeDateFactory
import app.chat3.GroupLimitKeys
import app.chat3.UserInfoKeys

/**
 * Selects conversations for group or channel creation and opens the group/channel details screen.
 *
 * The type extra selects group or channel setup, the selected users are serialized through Gson,
 * and invite limits are loaded from preferences before the conversation list is filtered
 * or searched locally.
 */
class CreateNewGroupAndChannel : BaseActivity() {
    /**
     * The same list instance is passed to the adapter, and submitSelection serializes whatever it
     * holds when the button is clicked.
     */
    private var selectedUsers: MutableList<FullForwardListSchema> = mutableListOf()
    private lateinit var include_header: LinearLayoutCompat
    private lateinit var include_search: LinearLayoutCompat
    private lateinit var searchInput: TextInputEditText
    private lateinit var back_button: AppCompatImageButton
    private lateinit var back_buttonHeader: Button
    private lateinit var submit_button: Button
    private lateinit var header_text: TextView
    private lateinit var usersListAdapter: ForwardUserAdapter
    private lateinit var usersList: RecyclerView
    /**
     * Holds the unfiltered search result, which can still include the current user's own entry.
     */
    private lateinit var data2: List<FullForwardListSchema>
    /**
     * Stays empty until onCreate reads it from preferences, which happens before the first
     * loadUsers call, so the self-filter never compares against this empty value.
     */
    var myUserId: String = ""

    /**
     * Configures the conversation list recycler, its adapter, layout manager, and separator decoration.
     */
    private fun setupUsersList(){
        usersList.setHasFixedSize(false)

        usersList.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        usersList.isNestedScrollingEnabled = false;
        usersList.setItemViewCacheSize(20)
        usersList.adapter = usersListAdapter

        val dividerItemDecoration = DividerItemDecoration(usersList.context, DividerItemDecoration.VERTICAL)
        // If the drawable resolves to null, the decoration keeps its default divider.
        ContextCompat.getDrawable(usersList.context, R.drawable.divider)?.let {
            dividerItemDecoration.setDrawable(it)
        }
        usersList.addItemDecoration(dividerItemDecoration)

    }

    /** Finishes the screen. */
    private fun closeScreen(view: View) {
        finish()
    }

    /** Clears the invite-user search value. */
    private fun clearSearch(view: View) {
        // Reuses the existing adapter (isThisFirstTime false) and reloads the full list with an
        // empty query.
        back_button.setImageResource(R.drawable.record_icon_mic)
        searchInput.setText("")
        loadUsers("",false)
    }

    /**
     * Sends the selected conversations JSON to the group/channel details screen.
     *
     * @param type group/channel intent constant that determines the next setup flow.
     */
    private fun submitSelection(type: String?, view: View) {
        // Blocks navigation when nothing is picked; the toast asks for at least one member.
        if (this.selectedUsers.isEmpty()) {
            Toast.makeText(this, "حداقل باید یک عضو انتخاب کنید", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(this@CreateNewGroupAndChannel, CreateNewGroupAndChannelDetails::class.java)
        // The details screen receives the selection as a JSON string under "selectedUsers", and
        // the raw type extra, which may be null.
        intent.putExtra("selectedUsers", Gson().toJson(this.selectedUsers))
        intent.putExtra("type", type)
        startActivity(intent)
    }

    /**
     * Loads personal conversations from local persistence into the adapter, excluding the current user.
     *
     * @param searchValue query used to filter the conversations.
     * @param isThisFirstTime true when the adapter should be created with loaded preference limits.
     */
    private fun loadUsers(searchValue: String,isThisFirstTime: Boolean) {
        // The true branch must run first, because usersListAdapter is lateinit and the else branch
        // would throw UninitializedPropertyAccessException if it ran before the adapter exists.
        if (isThisFirstTime) {
            // If the keys are not stored, the limits fall back to 30 per request, 100 invitable
            // and 500 members in total.
            val maxInvitableMembersPerRequest = AppPreferences.preferences.getInt(GroupLimitKeys.maximum_INVITABLE_MEMBERS_OF_GROUP_PER_REQUEST, 30)
            val maxInvitableMembers = AppPreferences.preferences.getInt(GroupLimitKeys.maximum_INVITABLE_MEMBERS_OF_GROUP, 100)
            val maxGroupMembers = AppPreferences.preferences.getInt(GroupLimitKeys.maximum_MEMBERS_OF_GROUP, 500)

            data2 = ChatPageViewModel2().searchForwardList(searchValue, "PERSONAL").toMutableList()
            // Removes the user's own row, so if myUserId is "42" any entry whose
            // userOrConversationId is "42" is dropped.
            val filteredUsers = data2.filter { it.userOrConversationId != myUserId }

            usersListAdapter = ForwardUserAdapter(
                filteredUsers.toMutableList(),
                TimeDateFactory().currentTime(),
                this.selectedUsers,
                maxInvitableMembersPerRequest,
                maxInvitableMembers,
                maxGroupMembers
            )

            setupUsersList()
        }else{
            data2 = ChatPageViewModel2().searchForwardList(searchValue, "PERSONAL").toMutableList()
            val filteredUsers = data2.filter { it.userOrConversationId != myUserId }

            // Only the rows are replaced; the selection list and limits given at construction stay
            // with the adapter.
            usersListAdapter.replaceItems(filteredUsers.toMutableList())
        }
    }

    /**
     * Initializes selection views, resolves group/channel mode from the launch intent,
     * and loads local users that can be added to the new conversation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.g_chat_username)

        // Any value other than "new_group", including a missing extra, selects the channel
        // wording.
        val type = getIntent().getStringExtra("type")
        val typeText = if (type == "new_group") "گروه" else "کانال"
        // Falls back to "0" when no user id is stored.
        myUserId = AppPreferences.preferences.getString(UserInfoKeys.user_id, "0") as String

        include_header = findViewById( R.id.include_header_CNAGCU)
        include_search = findViewById( R.id.include_search_CNAGCU)
        usersList = findViewById( R.id.rowUsersList_CNAGCU)
        searchInput = include_search.findViewById<TextInputEditText>( R.id.input_SFI)
        searchInput.setHint("کاوش در میان کاربران")
        back_button = include_search.findViewById<AppCompatImageButton>( R.id.backButton_SFI)
        submit_button = findViewById<Button>( R.id.submit_CNAGCU)
        header_text = include_header.findViewById<TextView>( R.id.txtHeader_CIH)
        back_buttonHeader = include_header.findViewById<Button>( R.id.btnBack_CIH)

        back_buttonHeader.setOnClickListener(this::closeScreen)

        back_button.setOnClickListener(this::clearSearch)

        // The lambda captures the type read above so submitSelection can forward it.
        submit_button.setOnClickListener(View.OnClickListener { view: View -> this@CreateNewGroupAndChannel.submitSelection(type, view) })


        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}


            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}


            override fun afterTextChanged(editable: Editable?) {
                // Edits made while the field lacks focus are ignored, so they change neither the
                // icon nor the list.
                if (searchInput.hasFocus()) {
                    val text = searchInput.text.toString()
                    // An empty query restores the full list, one character only changes the icon,
                    // and two or more characters run a search, so "a" leaves the list as is while
                    // "ab" queries.
                    if (text.isEmpty()){
                        back_button.setImageResource(R.drawable.key_player_play)
                        loadUsers("",false)
                    }else if (text.length > 1){
                        back_button.setImageResource(R.drawable.search_close_header_my)
                        loadUsers(text,false)
                    }else{
                        back_button.setImageResource(R.drawable.search_close_header_my)
                    }
                }
            }
        })

        // Produces the group or channel word followed by the word for "new" as the header.
        header_text.text = typeText+" جدید"
        // This initial load creates the adapter and configures the recycler, so it has to come
        // after all views are bound.
        loadUsers("",true)
    }
}
