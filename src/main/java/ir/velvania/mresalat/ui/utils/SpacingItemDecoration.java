/*
 * Adds the same horizontal gap on both sides of every RecyclerView item.
 */
package ir.velvania.mresalat.ui.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(outRect, "outRect");
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(state, "state");
        // The base call sets the offsets first; only left and right are overwritten after it, so
        // top and bottom keep what it set.
        super.getItemOffsets(outRect, view, parent, state);
        // Each side gets the full spacing, so in a horizontal list two neighbours sit 2 × spacing
        // apart, e.g. 16 px for spacing 8.
        outRect.left = this.spacing;
        outRect.right = this.spacing;
    }
}
