/*
 * Binds a LinearLayoutCompat-rooted layout that holds one RecyclerView, and exposes the root a
 * second time as container. bind throws if recyclerList is not found. Nothing here inflates, so
 * callers pass an inflated root.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.ResourceIds;

public final class RecyclerBinding implements ViewBinding {
    private final LinearLayoutCompat root;

    public final RecyclerView recyclerView;

    public final LinearLayoutCompat container;

    private RecyclerBinding(LinearLayoutCompat root,
                            RecyclerView recyclerView,
                            LinearLayoutCompat container) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.container = container;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return root;
    }

    public static RecyclerBinding bind(View rootView) {
        int id = ResourceIds.recyclerList;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        // With a single lookup there is nothing to nest: on null the message names recyclerList
        // directly.
        if (recyclerView == null) {
                    String missingId = rootView.getResources().getResourceName(id);
                    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
                }
                // Cast once and used for both root and container, so the two fields always refer
                // to the same view.
                LinearLayoutCompat container = (LinearLayoutCompat) rootView;
                return new RecyclerBinding(container, recyclerView, container);
    }
}
