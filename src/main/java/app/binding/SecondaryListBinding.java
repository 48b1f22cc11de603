/*
 * Binds the secondaryList layout, a LinearLayoutCompat root holding one RecyclerView. inflate
 * creates the tree, attaches it only when asked, and passes the root to bind. bind fails with a
 * NullPointerException naming the ID if the RecyclerView is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SecondaryListBinding implements ViewBinding {

    private final LinearLayoutCompat rootView;

    public final RecyclerView recyclerView;

    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static SecondaryListBinding bind(View rootView) {
        // Declared outside the labeled block so the ID is still readable after a break.
        int id;
        missingId:
        {
            id = ResourceIds.recyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // A root of any type other than LinearLayoutCompat throws ClassCastException here.
            return new SecondaryListBinding((LinearLayoutCompat) rootView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static SecondaryListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the layout root is returned; a null parent with attachToParent
        // true fails at addView.
        View root = inflater.inflate(LayoutRes2.secondaryList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private SecondaryListBinding(LinearLayoutCompat rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }
}
