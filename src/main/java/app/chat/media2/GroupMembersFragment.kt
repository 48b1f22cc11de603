/*
 * Shows a group's member list in a RecyclerView inside GroupInformationActivity and sends member
 * actions, such as role changes and removal, to the messenger API. The host activity supplies the
 * group id, members, permissions and current user id. It also calls setupRecyclerView through the
 * refresh listener registered in onCreateView, and that builds the adapter the other methods later
 * update. Each successful role change or removal calls fetchGroupDetails, which reloads the group
 * and pushes its members and permissions into the adapter and back to the activity. Permission
 * events arriving through MessageSchemas live data re-read the activity's state and toggle the
 * add-user row.
 */
package app.chat.media2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.service.ApiClient
import api.service.MessengerApi
import app.chat.media.MembersAdapter
import app.chat3.MemberRole
import app.chat3.TokenKeys
import ir.velvania.mresalat.ConversationInfoActivity
import ir.velvania.mresalat.GroupInformationActivity
import ir.velvania.mresalat.R
import ir.velvania.mresalat.ui.api.dataclass.Members
import ir.velvania.mresalat.ui.api.dataclass.TimeDateModel
import ir.velvania.mresalat.ui.api.postgetmodel.ChangeMemberRoleModel
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.api.postgetmodel.RemoveGroupMember
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.ChatPageViewModel2
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas
import ir.velvania.mresalat.ui.utils.AppPreferences
import ir.velvania.mresalat.ui.utils.TimeDateFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GroupMembersFragment : Fragment(){

    /**
     * Kept as a field so the same lambda instance is the one registered with the live data in
     * observeEvents.
     */
    private lateinit var observer: Observer<ChatPageLiveDataModel>

    lateinit var recyclerview: RecyclerView

    /**
     * Created only in setupRecyclerView. fetchGroupDetails and onGroupEvent update it afterwards,
     * and only onGroupEvent checks isInitialized first.
     */
    lateinit var adapter: MembersAdapter

    /**
     * Member list last read from the activity. Both setupRecyclerView and onGroupEvent overwrite
     * it before handing it to the adapter.
     */
    private lateinit var data: List<Members>

    /**
     * Add-user row, shown only when the current permissions have canInvite set.
     */
    private lateinit var include_add_user_segment: ConstraintLayout



    /**
     * Reloads the group from the server. On HTTP 200 it hands the fresh permissions and members to
     * the adapter, then reports the permissions to the activity so both hold the same state. Any
     * other status code leaves the list unchanged.
     */
    private fun fetchGroupDetails() {

        val groupId  = (activity as GroupInformationActivity ).groupId

        AppPreferences.init(requireContext())
        val access_token = AppPreferences.preferences.getString(TokenKeys.accessToken, "0")!!

        try {
            val api = ApiClient.getInstance().create(MessengerApi::class.java)
            // Launched on the main dispatcher so adapter and activity updates run on the UI
            // thread. The scope is not tied to the fragment's lifecycle.
            CoroutineScope(Dispatchers.Main)
                .launch {
                    try {
                        val groupMembersResp = api.getGroup("Bearer $access_token",groupId)
                        if (groupMembersResp.code() == 200) {
                            val myGroup = groupMembersResp.body()!!

                            val listMembers = myGroup.members.toMutableList()

                            val myPermission = myGroup.permissions

                            // The adapter must already exist, set by setupRecyclerView. If it does
                            // not, this access throws and the catch below ends the coroutine.
                            adapter.updatePermissions(myPermission)

                            adapter.updateMembers(listMembers)

                            (activity as GroupInformationActivity ).setNewPermission(myPermission)


                        }
                    } catch (e: Exception) {
                        val err = e.toString()
                    }
                }
        } catch (e: Exception) {
            val error = e.toString()
        }
    }

    private fun onAddUserClicked(view: View) {
        (activity as GroupInformationActivity ).showAddUserSheet()
    }

    /**
     * Subscribes to chat page events bound to the view lifecycle, so delivery stops once the
     * fragment's view is destroyed.
     */
    private fun observeEvents() {

        observer = Observer { newMsg ->
            onGroupEvent(newMsg)
        }

        MessageSchemas.getChatPageLiveData().observe(viewLifecycleOwner, observer)

    }

    /**
     * Only the permission event is handled. Every other type is ignored, including the "not"
     * placeholder this method posts itself.
     */
    private fun onGroupEvent(message: ChatPageLiveDataModel) {

        if (message.type == "NEW_GROUP_PERMISSIONIS_AVALAIBLE"){
            data = (activity as GroupInformationActivity ).groupmembers

            val myPermisions =    (activity as GroupInformationActivity ).permission


           // A null permission skips both the row toggle and the adapter update, but the
           // placeholder below is still posted.
           if (myPermisions != null) {
               if (myPermisions.canInvite){
                   include_add_user_segment.visibility = View.VISIBLE
               }else{
                   include_add_user_segment.visibility = View.GONE
               }

               // The event can arrive before the activity has triggered setupRecyclerView. In that
               // case only the row visibility changes.
               if (::adapter.isInitialized){
                   adapter.updatePermissions(myPermisions)
                   adapter.updateMembers(data)
               }
           }

            // Posts a placeholder event typed "not". Because onGroupEvent ignores that type,
            // receiving it does nothing here.
            MessageSchemas.postChatPageUpdate(
                ChatPageLiveDataModel("","",
                    "not",0,"","",
                    "not",FileData("","","","","")
                )
            )


        }

    }


    /**
     * Builds a new adapter from the activity's current members, permissions and user id, then
     * attaches it with a vertical list layout and custom dividers. Each call replaces the previous
     * adapter.
     */
    fun setupRecyclerView() {
        data = (activity as GroupInformationActivity ).groupmembers

        // Read from permisions, not the permission property that onGroupEvent uses, and used here
        // without a null check.
        val myPermisions =    (activity as GroupInformationActivity ).permisions


            if (myPermisions.canInvite){
                include_add_user_segment.visibility = View.VISIBLE
            }else{
                include_add_user_segment.visibility = View.GONE
            }


        val myTarget =    (activity as GroupInformationActivity ).myUserId

         // The current time is captured once, when the adapter is built. The adapter's reference
         // time does not advance until setupRecyclerView runs again.
         val myTimeDateFactory = TimeDateFactory()

        val currentTimeModel =myTimeDateFactory.currentTime()

        // Each row action routes back into this fragment: removal, owner transfer, admin toggle,
        // report, and opening the member's conversation info.
        adapter = MembersAdapter(
            currentTimeModel,
            data,
            myPermisions,
            myTarget,
            { member -> removeMemer(member) },
            { member ->changeRoleToOwner(member) },
            { member -> changeRoleAdmin(member) },
            { member -> reportUser(member) },
            { member, displayName -> gochat(member,displayName) }
        )

        recyclerview.setHasFixedSize(false)


        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        recyclerview.layoutManager = layoutManager

        val dividerItemDecoration = DividerItemDecoration(requireContext(), layoutManager.orientation)

        val dividerDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.divider_one)

        // If the drawable cannot be loaded, the decoration keeps its default theme divider.
        dividerDrawable?.let { dividerItemDecoration.setDrawable(it) }

        recyclerview.addItemDecoration(dividerItemDecoration)

        recyclerview.isNestedScrollingEnabled = false

        // Keeps up to 20 off-screen rows bound before they return to the recycled pool.
        recyclerview.setItemViewCacheSize(20)

        recyclerview.adapter = adapter
    }

    /**
     * Toggles a member between ADMIN and MEMBER: a member with role ADMIN is sent MEMBER, and one
     * with MEMBER is sent ADMIN. Any other role, such as OWNER, keeps the initial ADMIN value, so
     * the request asks for ADMIN.
     */
    fun changeRoleAdmin(memberInfo: Members){
        var newMemberRole = MemberRole.ADMIN.toString()

        if (memberInfo.role == MemberRole.ADMIN.toString()){
            newMemberRole = MemberRole.MEMBER.toString()
        }else if (memberInfo.role == MemberRole.MEMBER.toString()){
            newMemberRole = MemberRole.ADMIN.toString()
        }

        val groupId  = (activity as GroupInformationActivity ).groupId


        val post = ChangeMemberRoleModel(
            targetId = groupId,
            targetUserId = memberInfo.userId,
            role = newMemberRole)

        AppPreferences.init(requireContext())


        val access_token = AppPreferences.preferences.getString(TokenKeys.accessToken, "0")!!

        try {
            val api = ApiClient.getInstance().create(MessengerApi::class.java)
            CoroutineScope(Dispatchers.Main)
                .launch {
                    try {
                        val groupMembersResp = api.changeMemberRole("Bearer " + access_token ,post)

                        // Only a 200 response triggers a reload. Otherwise the list keeps showing
                        // the old role.
                        if (groupMembersResp.code() == 200) {

                            fetchGroupDetails()

                        }


                    } catch (e: Exception) {
                        val error2 = e.toString()
                    }
                }
        } catch (e: Exception) {
            val error = e.toString()
        }
    }

    /**
     * Sends the same role request as changeRoleAdmin, but always asks for OWNER, then reloads on a
     * 200 response.
     */
    fun changeRoleToOwner(memberInfo: Members){

        val groupId  = (activity as GroupInformationActivity ).groupId

        val post = ChangeMemberRoleModel(
            targetId = groupId,
            targetUserId = memberInfo.userId,
            role = MemberRole.OWNER.toString())

        AppPreferences.init(requireContext())


        val access_token = AppPreferences.preferences.getString(TokenKeys.accessToken, "0")!!

        try {
            val api = ApiClient.getInstance().create(MessengerApi::class.java)
            CoroutineScope(Dispatchers.Main)
                .launch {
                    try {
                        val groupMembersResp = api.changeMemberRole("Bearer " + access_token ,post)

                        if (groupMembersResp.code() == 200) {

                            fetchGroupDetails()

                        }


                    } catch (e: Exception) {
                        val error2 = e.toString()
                    }
                }
        } catch (e: Exception) {
            val error = e.toString()
        }

    }

    /**
     * Opens ConversationInfoActivity for the tapped member. It passes the local conversation id
     * looked up by user id, the display name, and the member's formatted last-seen time under the
     * createdAt key.
     */
    fun gochat(memberInfo: Members, contactName:String){

      val conversationId =  ChatPageViewModel2().getConversationIdByTarget(memberInfo.userId)

        val chatPageFactory_c = TimeDateFactory()

        // Each last-seen field is converted to a string because TimeDateModel takes strings.
        val timeDate = chatPageFactory_c.formatTime(
            TimeDateModel(memberInfo.lastSeen.year.toString(),
                memberInfo.lastSeen.month.toString(),
                memberInfo.lastSeen.day.toString(),
                memberInfo.lastSeen.hour.toString(),
                memberInfo.lastSeen.minute.toString(),
                memberInfo.lastSeen.second.toString())
        )


        val intentToInfo = Intent(requireContext(), ConversationInfoActivity::class.java)

        intentToInfo.putExtra("conversationId", conversationId)
        intentToInfo.putExtra("avatarThumbnail", "not")
        intentToInfo.putExtra("userId", memberInfo.userId)
        intentToInfo.putExtra("title",contactName)
        intentToInfo.putExtra(
            "createdAt",
            timeDate
        )

        startActivity(intentToInfo)
    }

    /**
     * Removes a member from the group. On a 200 response it reloads the list and posts a
     * NEW_GROUP_MEMBER_LEFT event through postChatPageRemoval.
     */
    fun removeMemer(memberInfo: Members){

        val groupId  = (activity as GroupInformationActivity ).groupId


        val  myData = RemoveGroupMember(
            targetId = groupId,
            targetUserId =  memberInfo.userId
        )


        // Unlike the other request methods, this one does not call AppPreferences.init first, so
        // it relies on an earlier call having initialised preferences.
        val access_token = AppPreferences.preferences.getString(TokenKeys.accessToken, "0")!!


        try {
            val api = ApiClient.getInstance().create(MessengerApi::class.java)
            CoroutineScope(Dispatchers.Main)
                .launch {
                    try {
                        val groupMembersResp = api.removeGroupMember("Bearer " + access_token ,myData)

                        if (groupMembersResp.code() == 200) {

                            fetchGroupDetails()

                            MessageSchemas.postChatPageRemoval(
                                ChatPageLiveDataModel("","","NEW_GROUP_MEMBER_LEFT",0,"","","not",FileData("","","","",""))
                            )
                        }


                    } catch (e: Exception) {
                        val error2 = e.toString()
                    }
                }
        } catch (e: Exception) {
            val error = e.toString()
        }
    }

    /**
     * Reporting goes through the activity's blockTarget, with type USER and the member's user id.
     */
    fun reportUser(memberInfo:Members){
        (activity as GroupInformationActivity ).blockTarget("USER",memberInfo.userId)
    }


    /**
     * Inflates the member layout and wires up the views, the refresh listener and the event
     * observer. The adapter is not built here; it is created when the activity calls
     * onFragmentRefresh.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_members, container, false)

        recyclerview = root.findViewById(R.id.recycler_view_groups_fragment)

        include_add_user_segment = root.findViewById(R.id.add_user_to_group_cl)

        (activity as GroupInformationActivity ).setFragmentRefreshListener( object :  GroupInformationActivity.FragmentRefreshListener{
            override fun onFragmentRefresh() {
                setupRecyclerView()
            }
        })

        include_add_user_segment.setOnClickListener { view ->
            onAddUserClicked(view)
        }

        observeEvents()

        return root
    }
}
