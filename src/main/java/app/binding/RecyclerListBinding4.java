/*
 * Wraps the recyclerList layout. inflate builds it under an optional parent, and bind checks that
 * the root holds a RecyclerView child, throwing a NullPointerException that names the missing ID
 * otherwise.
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

public final class RecyclerListBinding4 implements ViewBinding {

    private final LinearLayoutCompat rootView;

    public final RecyclerView recyclerView;

    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static RecyclerListBinding4 bind(View rootView) {
        // Declared outside the labeled block so the error path can still read which ID failed.
        int id;
        missingId:
        {
            id = ResourceIds.recyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root must be a LinearLayoutCompat, or this cast throws ClassCastException.
            return new RecyclerListBinding4((LinearLayoutCompat) rootView, recyclerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RecyclerListBinding4 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters. Attachment, when asked for, is done by
        // addView below, and a null parent with a true flag throws there.
        View root = inflater.inflate(LayoutRes2.recyclerList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    private RecyclerListBinding4(LinearLayoutCompat rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }
}
