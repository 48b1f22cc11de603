/*
 * Fetches a group's details with getGroup and copies them into a GroupInformationActivity: the
 * member list and count, permissions, user count, description, invite link and privacy. It then
 * broadcasts a permissions event, saves the info, refreshes an attached fragment and shows or
 * hides the invite-link row. Only after all this does it call groupLoadCompleted. A non-200 reply
 * goes to showHttpError; exceptions, including those thrown while updating views, go to
 * showNetworkError.
 */
package ir.velvania.mresalat

import android.view.View
import api.service.ApiClient
import api.service.MessengerApi
import app.chat3.ApiConfig
import app.chat3.ChatKind
import ir.velvania.mresalat.ui.api.dataclass.GetGroupModel
import ir.velvania.mresalat.ui.api.postgetmodel.FileData
import ir.velvania.mresalat.ui.localdatabase.ChatPageLiveDataModel
import ir.velvania.mresalat.ui.localdatabase.MessageSchemas

class LoadGroupInfo(token:String,activity: GroupInformationActivity) {
    private val token = token;
    private val activity = activity;
    suspend fun run(){
        try {
            val messageApi = ApiClient.getInstance().create(MessengerApi::class.java)
            var result = messageApi.getGroup(token, activity.groupId)

            // The inner catch covers failures while reading the response and updating the
            // activity. The outer catch covers failures creating the client or making the call.
            // Both lead to the same error display.
            try {
                if (result.code() == 200) {
                    val model = result.body()

                    // With a 200 reply but a null body, nothing is updated and groupLoadCompleted
                    // is never called.
                    if (model != null) {
                        activity.groupmembers =
                            model.members.toMutableList()
                        // The displayed count is the size of the returned member list, not
                        // userCount. For example, 12 members shows "12" followed by the suffix on
                        // the next line.
                        activity.memberNumber = activity.groupmembers.size.toString()
                        activity.membernumber.text = activity.memberNumber + " عضو "
                        activity.membernumber.visibility = View.VISIBLE

                        activity.permisions = model.permissions
                        activity.userCount = model.userCount

                        val broadCast = ChatPageLiveDataModel(
                            "",
                            "",
                            "NEW_GROUP_PERMISSIONIS_AVALAIBLE",
                            0,
                            "",
                            "",
                            "not",
                            FileData("", "", "", "", "")
                        )
                        // This uses MessageSchemas.update, whereas AddMembers uses publish. The
                        // event is identified by its name alone, with the other fields empty or
                        // zero.
                        MessageSchemas.update(broadCast)

                        activity.groupLinkText.text = model.groupInfo.inviteLink

                        activity.description = model.groupInfo.description
                        activity.groupDescription.text = model.groupInfo.description

                        // This assignment sets the final link text. A non-empty inviteLink such as
                        // "abc" becomes ApiConfig.INVITE_LINK + "abc", and an empty one shows a
                        // fixed prompt instead.
                        activity.groupLinkText.text =
                            if ((result.body() as GetGroupModel).groupInfo.inviteLink.length > 0)
                                ApiConfig.INVITE_LINK + (result.body() as GetGroupModel).groupInfo.inviteLink else "ایجاد پیوند دعوت"

                        activity.groupPrivacy = model.groupInfo.groupPrivacy

                        // The save runs after every activity field above has been filled from the
                        // same model.
                        activity.saveGroupInfo(model!!)

                        // The fragment listener is optional. When it is null, no refresh happens.
                        if (activity.fragmentRefreshListener != null) {
                            activity.fragmentRefreshListener!!.onFragmentRefresh()
                        }

                        // The invite link is only offered for public, ordinary groups
                        if (activity.groupPrivacy == "PUBLIC" && activity.targetType != "BROADCAST" && activity.targetType != "SUPPORT" && activity.targetType != ChatKind.SUPPERVISOR.toString() && activity.targetType != ChatKind.SEPEHR.toString()) {
                            // The click handler is attached only in this branch, so a hidden row
                            // gets no handler from this code.
                            activity.chat_info_link_segment.visibility = View.VISIBLE
                            activity.chat_info_link_segment.setOnClickListener {
                                activity.openInviteLink()
                            }
                        } else {
                            activity.chat_info_link_segment.visibility = View.GONE
                        }

                        // This is reached only after a 200 reply with a body, once every field and
                        // view has been updated.
                        activity.groupLoadCompleted()

                    }

                } else {
                    activity.showHttpError(result.code());
                    return;
                }
            } catch (ex: java.lang.Exception) {
                ex.toString()
                activity.showNetworkError()
            }
        } catch (ex: java.lang.Exception) {
            ex.toString()
            activity.showNetworkError()
        }

    }
}
