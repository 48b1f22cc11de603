/*
 * Binds a layout holding a frame and a recycler under a LinearLayoutCompat root. bind looks up the
 * frame, takes the root as container, then looks up the recycler. inflate creates the layout and
 * runs bind on its root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.velvania.mresalat.ResourceIds;
import ir.velvania.mresalat.LayoutRes2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListFrameBinding implements ViewBinding {
    private final LinearLayoutCompat rootView;

    public final FrameLayout frame;

    public final LinearLayoutCompat container;

    public final RecyclerView recycler;

    @Override

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    private ListFrameBinding(LinearLayoutCompat rootView, FrameLayout frame,
                             LinearLayoutCompat container, RecyclerView recycler) {
        this.rootView = rootView;
        this.frame = frame;
        this.container = container;
        this.recycler = recycler;
    }

    public static ListFrameBinding bind(View rootView) {
        int id = ResourceIds.resIdFrame;
        FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
        if (frame != null) {
            // container is the root itself, cast only after the frame is found; rootView gets the
            // same view through a second cast below.
            LinearLayoutCompat container = (LinearLayoutCompat) rootView;
            id = ResourceIds.resIdRecycler;
            RecyclerView recycler = ViewBindings.findChildViewById(rootView,id);
            if (recycler != null) {
                return new ListFrameBinding((LinearLayoutCompat) rootView, frame, container, recycler);
            }
        }
        // Reached when the frame or recycler lookup returned null; id names whichever it was.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ListFrameBinding inflate(LayoutInflater inflater,
                                           ViewGroup parent, boolean attachToParent) {
        // Not attached during inflate, so the returned view is the layout root itself; parent only
        // provides layout params.
        View root = inflater.inflate(LayoutRes2.layoutListFrame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ListFrameBinding.bind(root);
    }
}
