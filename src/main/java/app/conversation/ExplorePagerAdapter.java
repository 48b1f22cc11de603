package app.conversation;

import androidx.fragment.app.Fragment;

import ir.velvania.mresalat.GramExplore;

import kotlin.jvm.internal.Intrinsics;

import ui.search.UserSearchFragment;
import ui.search.SearchFragment2;

public final class ExplorePagerAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {

    public ExplorePagerAdapter(GramExplore fragment) {
        super(fragment);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
    }

    @Override
    public int getItemCount() {
        // Two tabs: position 1 is SearchFragment2, every other position falls to UserSearchFragment.
        return 2;
    }

    @Override
    public Fragment createFragment(int position) {
        // Any position other than 1, including out of range, yields UserSearchFragment.
        if (position == 1) {
            return new SearchFragment2();
        }
        return new UserSearchFragment();
    }
}
