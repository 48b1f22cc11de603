/*
 * Binds a LinearLayoutCompat-rooted layout that holds a FrameLayout and a RecyclerView. inflate
 * creates the tree from LayoutRes2.frameRecyclerLayout, optionally adds it to a parent, and passes
 * the root to bind. bind looks up the frame first and then the list, and fails on the first one
 * that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;

public final class FrameRecyclerBinding implements ViewBinding {
    private final LinearLayoutCompat root;

    public final FrameLayout frame;

    public final RecyclerView recyclerView;

    private FrameRecyclerBinding(LinearLayoutCompat root,
                                 FrameLayout frame,
                                 RecyclerView recyclerView) {
        this.root = root;
        this.frame = frame;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return root;
    }

    /**
     * Uses the same listRecycler id as ListContainerBinding. The frame is checked first, so if
     * both views are absent the error names frameContainer.
     */
    public static FrameRecyclerBinding bind(View rootView) {
        int id;
        id = ResourceIds.frameContainer;
        FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
        if (frame != null) {
            id = ResourceIds.listRecycler;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                return new FrameRecyclerBinding((LinearLayoutCompat) rootView, frame, recyclerView);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static FrameRecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                 boolean attachToParent) {
        // Inflated detached so the root, not the parent, is returned. Attaching happens below and
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(LayoutRes2.frameRecyclerLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
