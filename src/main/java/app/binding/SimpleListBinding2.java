/*
 * Binds a LinearLayoutCompat-rooted layout with a single RecyclerView. inflate builds it from
 * LayoutRes2.simpleListLayout and hands the root to bind. bind needs the simpleList child and
 * throws naming that id if it is absent.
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

public final class SimpleListBinding2 implements ViewBinding {
    private final LinearLayoutCompat root;

    public final RecyclerView recyclerView;

    private SimpleListBinding2(LinearLayoutCompat root, RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return root;
    }

    public static SimpleListBinding2 bind(View rootView) {
        int id = ResourceIds.simpleList;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        // Only one view is required, so a null here always means simpleList is the missing id.
        if (recyclerView == null) {
                    String missingId = rootView.getResources().getResourceName(id);
                    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
                }
                return new SimpleListBinding2((LinearLayoutCompat) rootView, recyclerView);
    }

    public static SimpleListBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
                                                boolean attachToParent) {
        // Inflated detached so the layout root is returned. When attachToParent is true the root
        // is added by hand, and parent must be non-null.
        View root = inflater.inflate(LayoutRes2.simpleListLayout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
