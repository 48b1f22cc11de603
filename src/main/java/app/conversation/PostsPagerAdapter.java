/*
 * Wraps a list of posts in a single-page ViewPager2 adapter. The one page is a PostsGridFragment
 * built from the stored list by its Factory.
 */
package app.conversation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import ir.velvania.mresalat.ui.fragments.profile.PostsGridFragment;

public final class PostsPagerAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {
    /**
     * Only this reference is stored, so the grid is built from whatever the list holds when
     * createFragment runs.
     */
    private final List posts;

    public PostsPagerAdapter(FragmentActivity fragmentActivity, List posts) {
        super(fragmentActivity);
        Intrinsics.checkNotNullParameter(fragmentActivity, "fragmentActivity");
        Intrinsics.checkNotNullParameter(posts, "posts");
        this.posts = posts;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public Fragment createFragment(int position) {
        // Both branches build the same grid, so every index, including an out-of-range one, gives
        // the posts grid.
        if (position == 0) {
            return PostsGridFragment.Factory.newInstance(this.posts);
        }
        return PostsGridFragment.Factory.newInstance(this.posts);
    }
}
