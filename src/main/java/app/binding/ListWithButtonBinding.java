/*
 * Binds a LinearLayoutCompat layout holding a list, a nested button-and-text row and an action
 * button. bind finds the three children in order, wraps the row in its own binding, and throws
 * naming the first id not found; inflate creates the layout from LayoutIds.listWithButton and
 * passes the root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.velvania.mresalat.LayoutIds;
import ir.velvania.mresalat.ResourceIds;

public final class ListWithButtonBinding implements androidx.viewbinding.ViewBinding {
    private final LinearLayoutCompat rootLayout;
    public final RecyclerView itemList;
    public final ButtonTextBinding itemLayout;
    public final Button actionButton;

    @Override
    public LinearLayoutCompat getRoot() {
        return rootLayout;
    }

    private ListWithButtonBinding(LinearLayoutCompat rootLayout, RecyclerView itemList, ButtonTextBinding itemLayout, Button actionButton) {
        this.rootLayout = rootLayout;
        this.itemList = itemList;
        this.itemLayout = itemLayout;
        this.actionButton = actionButton;
    }

    public static ListWithButtonBinding bind(View view) {
        int viewId;
        viewId = ResourceIds.listWithButtonItems;
        RecyclerView itemList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
        if (itemList != null) {
            viewId = ResourceIds.itemLayout;
            View viewItem = androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
            if (viewItem != null) {
                // The row binding is created before the action button is checked, so a missing
                // button discards it.
                ButtonTextBinding itemLayout = ButtonTextBinding.bind(viewItem);
                viewId = ResourceIds.actionButton;
                Button actionButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                if (actionButton != null) {
                    return new ListWithButtonBinding((LinearLayoutCompat) view, itemList, itemLayout, actionButton);
                }
            }
        }
        // viewId names whichever of the three lookups failed, for instance
        // ResourceIds.actionButton when only the button is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(
            view.getResources().getResourceName(viewId)));
    }

    public static ListWithButtonBinding inflate(LayoutInflater inflater) {
        // Passing no parent means no parent layout params for the root and no attaching.
        return inflate(inflater, null, false);
    }

    public static ListWithButtonBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attach) {
        View root = inflater.inflate(LayoutIds.listWithButton, parent, false);
        // attach true needs a non-null parent; the root is added before bind, so it stays attached
        // even if bind throws.
        if (attach) {
              parent.addView(root);
        }
        return bind(root);
    }
}
