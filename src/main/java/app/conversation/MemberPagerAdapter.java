/*
 * Builds the pages of a group conversation, and one flag decides whether a members page leads the
 * pager. When the flag is set there are five pages and GroupMembersFragment sits at index 0, which
 * shifts the media, gallery and chat pages one place to the right. When it is clear there are four
 * pages, starting with the media page. Both createFragment and getItemCount read the flag on every
 * call, so the page count and the page mapping follow the same value.
 */
package app.conversation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

import app.chat.media2.ChatFragment;
import app.chat.media2.ChatFragment2;
import app.chat.media2.ChatGalleryFragment;
import app.chat.media2.ChatMediaFragment;
import app.chat.media2.GroupMembersFragment;

public final class MemberPagerAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {

    private String conversationId;
    /**
     * Decides whether the members page exists, and so both the page count and the index of every
     * other page.
     */
    private boolean thisCanseeMember;

    public MemberPagerAdapter(FragmentActivity fragmentActivity, String conversationId, boolean thisCanseeMember) {
        super(fragmentActivity);
        Intrinsics.checkNotNullParameter(fragmentActivity, "fragmentActivity");
        Intrinsics.checkNotNullParameter(conversationId, "conversationId");
        this.conversationId = conversationId;
        this.thisCanseeMember = thisCanseeMember;
    }


    @Override
    public Fragment createFragment(int position) {

        // The same index gives a different page in each branch. For example, 2 is
        // ChatGalleryFragment when the flag is true and ChatFragment2 when it is false.
        if (thisCanseeMember) {
            if (position == 0) {
                return new GroupMembersFragment();
            } else if (position == 1) {
                return new ChatMediaFragment(conversationId, "GROUP");
            } else if (position == 2) {

                return new ChatGalleryFragment(conversationId, "GROUP");
            } else if (position == 3) {
                return new ChatFragment2(conversationId);
            } else if (position == 4) {
                return new ChatFragment(conversationId);
            }
            // Indexes past 4 fall back to the members page. In the other branch the fallback is
            // the media page instead.
            return new GroupMembersFragment();
        } else {
            if (position == 0) {
                return new ChatMediaFragment(conversationId, "GROUP");
            } else if (position == 1) {
                return new ChatGalleryFragment(conversationId, "GROUP");
            } else if (position == 2) {
                return new ChatFragment2(conversationId);
            } else if (position == 3) {
                return new ChatFragment(conversationId);
            }
            return new ChatMediaFragment(conversationId, "GROUP");
        }
    }

    @Override
    public int getItemCount() {
        // Five pages is the four shared pages plus GroupMembersFragment, and it matches the five
        // indexes handled above.
        if (this.thisCanseeMember) {
            return 5;
        }
        return 4;
    }

    public final String getMYconversationId() {
        return this.conversationId;
    }

    public final void setMYconversationId(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.conversationId = str;
    }

    public final boolean getThisCanseeMember() {
        return this.thisCanseeMember;
    }

    /**
     * Later calls to getItemCount and createFragment use the new value, so it changes the page
     * count and shifts every page index at once.
     */
    public final void setThisCanseeMember(boolean thisCanseeMember) {
        this.thisCanseeMember = thisCanseeMember;
    }
}
