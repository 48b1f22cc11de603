/*
 * Shows one conversation as four swipeable pages in a ViewPager2. createFragment builds each page
 * on request, passing the stored conversation id into the chat media, gallery and chat fragments.
 * The first two pages are built with the "PERSONAL" kind. getItemCount caps the pages at four,
 * which keeps the fallback branch out of normal paging. The id can be replaced later, and only
 * pages built after that get the new id.
 */
package app.conversation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

import app.chat.media2.ChatFragment;
import app.chat.media2.ChatFragment2;
import app.chat.media2.ChatGalleryFragment;
import app.chat.media2.ChatMediaFragment;

public final class ConversationPagerAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {

    private String conversationId;

    public ConversationPagerAdapter(FragmentActivity fragmentActivity, String conversationId) {
        super(fragmentActivity);
        // The super call must come first, so these null checks run after it and throw on a null
        // argument.
        Intrinsics.checkNotNullParameter(fragmentActivity, "fragmentActivity");
        Intrinsics.checkNotNullParameter(conversationId, "conversationId");
        this.conversationId = conversationId;
    }


    @Override
    public Fragment createFragment(int position) {
        // Each page index maps to one fragment. For example, 1 gives ChatGalleryFragment for the
        // "PERSONAL" kind and 3 gives ChatFragment.
        if (position == 0) {
            return new ChatMediaFragment(conversationId, "PERSONAL");
        } else if (position == 1) {
            return new ChatGalleryFragment(conversationId, "PERSONAL");
        } else if (position == 2) {
            return new ChatFragment2(conversationId);
        } else if (position == 3) {
            return new ChatFragment(conversationId);
        }
        // Only indexes outside 0..3 reach this line, and they get the media page built with
        // "GROUP" instead of "PERSONAL".
        return new ChatMediaFragment(conversationId, "GROUP");
    }

    @Override
    public int getItemCount() {
        return 4;
    }

    public final String getMyConversationId() {
        return this.conversationId;
    }

    /**
     * Pages built before this call keep the id they were constructed with.
     */
    public final void setMyConversationId(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.conversationId = str;
    }
}
