/*
 * Binds a layout of five LinearLayoutCompat rows. bind finds three rows by id, takes the root
 * itself as the fourth, then finds the fifth. id tracks each lookup, so a missing row is named in
 * the thrown exception. inflate builds the layout and passes its root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import ir.velvania.mresalat.ResourceIds;
import ir.velvania.mresalat.LayoutRes2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GridBinding implements ViewBinding {
    private final LinearLayoutCompat rootView;

    public final LinearLayoutCompat firstRow;

    public final LinearLayoutCompat secondRow;

    public final LinearLayoutCompat thirdRow;

    public final LinearLayoutCompat fourthRow;

    public final LinearLayoutCompat fifthRow;

    @Override

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    private GridBinding(LinearLayoutCompat rootView, LinearLayoutCompat firstRow,
                        LinearLayoutCompat secondRow, LinearLayoutCompat thirdRow,
                        LinearLayoutCompat fourthRow, LinearLayoutCompat fifthRow) {
        this.rootView = rootView;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
        this.fourthRow = fourthRow;
        this.fifthRow = fifthRow;
    }

    public static GridBinding bind(View rootView) {
        int id = ResourceIds.resIdBodyContainer;
        // firstRow is read from the child with id resIdBodyContainer.
        LinearLayoutCompat firstRow = ViewBindings.findChildViewById(rootView, id);
        if (firstRow != null) {
            id = ResourceIds.resIdSecondRow;
            LinearLayoutCompat secondRow = ViewBindings.findChildViewById(rootView,id);
            if (secondRow != null) {
                id = ResourceIds.resIdThirdRow;
                LinearLayoutCompat thirdRow = ViewBindings.findChildViewById(rootView,id);
                if (thirdRow != null) {
                    // fourthRow is the root cast, not a lookup, so it cannot be missing; it also
                    // becomes rootView, making getRoot() and fourthRow one view. A root that is
                    // not a LinearLayoutCompat throws ClassCastException here, after the first
                    // three lookups succeeded.
                    LinearLayoutCompat fourthRow = (LinearLayoutCompat) rootView;
                    id = ResourceIds.resIdFifthRow;
                    LinearLayoutCompat fifthRow = ViewBindings.findChildViewById(rootView,id);
                    if (fifthRow != null) {
                        return new GridBinding(fourthRow, firstRow, secondRow, thirdRow, fourthRow,
                                fifthRow);
                    }
                }
            }
        }
        // id is only reassigned before lookups, so a failure of the fifth lookup reports
        // resIdFifthRow.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static GridBinding inflate(LayoutInflater inflater,
                                      ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutRes2.layoutGrid, parent, false);
        // When attaching, parent must be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return GridBinding.bind(root);
    }
}
