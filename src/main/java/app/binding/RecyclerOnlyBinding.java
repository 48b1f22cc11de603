/*
 * Binds a LinearLayoutCompat layout whose only required child is a RecyclerView; inflate creates
 * it from LayoutIds.recyclerOnly and passes the root to bind, which throws if the list is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.velvania.mresalat.LayoutIds;
import ir.velvania.mresalat.ResourceIds;

public final class RecyclerOnlyBinding implements androidx.viewbinding.ViewBinding {
    private final LinearLayoutCompat rootLayout;
    public final RecyclerView itemList;

    @Override
    public LinearLayoutCompat getRoot() {
        return rootLayout;
    }

    private RecyclerOnlyBinding(LinearLayoutCompat rootLayout, RecyclerView itemList) {
        this.rootLayout = rootLayout;
        this.itemList = itemList;
    }

    public static RecyclerOnlyBinding bind(View view) {
        int viewId;
        viewId = ResourceIds.recyclerItems;
        RecyclerView itemList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
        // With a single lookup the check throws at once instead of nesting, naming
        // ResourceIds.recyclerItems as the missing id.
        if (itemList == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                view.getResources().getResourceName(viewId)));
        }

        // The cast follows the lookup, so a root that has the list but is of another type throws
        // ClassCastException rather than the missing-view error.
        LinearLayoutCompat rootLayout = (LinearLayoutCompat) view;
        return new RecyclerOnlyBinding(rootLayout,itemList);
    }

    public static RecyclerOnlyBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attach) {
        View root = inflater.inflate(LayoutIds.recyclerOnly, parent, false);
        // attach true needs a non-null parent; the root is attached before bind runs, so it stays
        // attached if bind throws.
        if (attach) {
              parent.addView(root);
        }
        return bind(root);
    }
}
