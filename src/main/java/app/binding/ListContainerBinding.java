/*
 * Binds a layout whose LinearLayoutCompat root contains a nested LinearLayoutCompat and a
 * RecyclerView. inflate builds the tree from LayoutRes2.listContainerLayout and passes its root to
 * bind. bind resolves listContainer and then listRecycler, and throws if either is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;

public final class ListContainerBinding implements ViewBinding {
    private final LinearLayoutCompat root;

    /**
     * A child found by listContainer, separate from root, which is the view passed into bind.
     */
    public final LinearLayoutCompat container;

    public final RecyclerView recyclerView;

    private ListContainerBinding(LinearLayoutCompat root,
                                 LinearLayoutCompat container,
                                 RecyclerView recyclerView) {
        this.root = root;
        this.container = container;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return root;
    }

    public static ListContainerBinding bind(View rootView) {
        int id;
        id = ResourceIds.listContainer;
        LinearLayoutCompat container = ViewBindings.findChildViewById(rootView, id);
        if (container != null) {
            id = ResourceIds.listRecycler;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                return new ListContainerBinding((LinearLayoutCompat) rootView, container, recyclerView);
            }
        }
        // id holds the lookup that failed. For example, with listContainer present but
        // listRecycler absent, the message names listRecycler.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ListContainerBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                 boolean attachToParent) {
        // Inflated without attaching so the layout root is returned. parent must be non-null when
        // attachToParent is true, since addView is then called on it.
        View root = inflater.inflate(LayoutRes2.listContainerLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
