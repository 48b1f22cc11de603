/*
 * Fetches the current group and, on a 200 response, copies its permissions and privacy onto the
 * activity. It then chooses the chat footer: the input footer, a join footer, a mute footer, or a
 * hidden broadcast footer. Footers come from ViewStubs that are inflated on first use and only
 * toggled for visibility after that. Their click views are kept on the activity. Other status
 * codes make no changes, and exceptions are caught here. It must run in a coroutine because the
 * API call suspends.
 */
package ir.velvania.mresalat

import android.view.View
import android.widget.TextView
import api.service.MessengerApi
import ir.velvania.mresalat.ui.utils.AppUtils

suspend fun loadGroupInfo(
    api: MessengerApi,
    _authorizationKey: String,
    checkSPH: String,
    activity: GroupChatActivity,
) {
    try {
        // The auth value is the two strings joined in this order, and the group is picked by the
        // activity's targetId.
        val response = api.getGroup(
            _authorizationKey + checkSPH,
            activity.targetId
        )
        if (response != null) when (response.code()) {
            200 -> {
                // success case
                activity.permisions = response.body()!!.permissions
                activity.groupPrivacy = response.body()!!.groupInfo.groupPrivacy
                val glist = response.body()!!.members
                glist.size.toString()
                // canseeMember becomes true when the member list has at least one entry, and false
                // when it is empty.
                if (glist.size > 0) {
                    activity.canseeMember = true
                } else {
                    activity.canseeMember = false
                }

                // there starts as true and is replaced by computeThere only for a showChat view
                // where sending is not allowed.
                activity.there = true
                if (activity.openType == "showChat" && !activity.canSendMessage) {
                    activity.there = activity.computeThere()
                    // When joining is blocked, the view is switched to normal, which lets the
                    // mute-footer branch below handle this chat.
                    val hideJoinButton = activity.isJoinBlocked()
                    if (hideJoinButton) {
                        activity.openType = "normal"
                    } else {
                        val stub = activity.joinFooterStub
                        // A ViewStub keeps a parent only until its first inflate. After that,
                        // setVisibility on the stub applies to the footer it already inflated, so
                        // the else branch just shows it again.
                        if (stub.getParent() != null) {
                            val footer = activity.joinFooterStub.inflate()

                            activity.joinFooterClick =
                                footer.findViewById(ResourceIds.joinFooterClick)
                            val labelView =
                                footer.findViewById<TextView>(ResourceIds.joinFooterText)
                            // Only a CHANNEL target gets the first label; every other type gets
                            // the second.
                            if (activity.targetType == "CHANNEL") {
                                labelView.text = "پیوستن به کانال"
                            } else {
                                labelView.text = "پیوستن به هم رسان"
                            }
                        } else {
                            activity.joinFooterStub.setVisibility(View.VISIBLE)
                        }

                        activity.muteFooterStub.setVisibility(View.GONE)
                        // The listener is set again each time this branch runs, even when the
                        // footer was only re-shown. It uses a 600 debounce and MemberLimitClick.
                        AppUtils.setDebouncedClickListener(
                            activity.joinFooterClick,
                            600,
                            MemberLimitClick(activity)
                        )
                    }
                }
                val canEdit = activity.permisions.canEdit
                canEdit.toString()
                // When sending is not allowed, broadcasts go through hideBroadcastFooter and never
                // reach the mute footer; other types hide the input footer.
                if (!activity.canSendMessage) {
                    if (activity.targetType == "BROADCAST") {
                        activity.hideBroadcastFooter()
                    } else {
                        activity.footerView.setVisibility(View.GONE)
                        // Only a normal view gets the mute footer, and the join footer is hidden
                        // first so the two are not shown together.
                        if (activity.openType == "normal" && activity.targetType != "BROADCAST") {
                            activity.joinFooterStub.setVisibility(View.GONE)
                            val stub = activity.muteFooterStub
                            // On first use the stub is inflated and its click and text views are
                            // kept on the activity, where loadMuteStatus later updates
                            // chatManageMuteText; later runs only make the footer visible.
                            if (stub.getParent() != null && activity.targetType != "BROADCAST") {
                                val footer = activity.muteFooterStub.inflate()

                                activity.muteFooterClick =
                                    footer.findViewById(ResourceIds.muteFooterClick)
                                activity.chatManageMuteText =
                                    footer.findViewById(ResourceIds.muteFooterText)
                                AppUtils.setDebouncedClickListener(
                                    activity.muteFooterClick,
                                    600,
                                    MuteFooterClick(activity)
                                )
                            } else if (activity.targetType != "BROADCAST") {
                                activity.muteFooterStub.setVisibility(View.VISIBLE)
                            }
                        }
                    }
                } else {
                    // When sending is allowed, the input footer is shown and both stub footers are
                    // hidden.
                    activity.muteFooterStub.setVisibility(View.GONE)
                    activity.footerView.setVisibility(View.VISIBLE)
                    activity.joinFooterStub.setVisibility(View.GONE)
                }
            }

            202 -> {
                // accepted
            }

            500 -> {
            }

            400 -> {
                // bad input
            }

            401 -> {
            }

            else -> {

            }
        }
    } catch (e: Exception) {
        val messenger = e.toString()
    }
}
