/*
 * Binds a detail screen whose root is a LinearLayoutCompat: a frame, top and bottom rows, a nested
 * section, title and label texts, a recycler and a footer text. bind casts the root, then walks
 * eight lookups in a fixed order, each nested inside the previous null check. The first missing
 * view ends the walk, and its id names it in the thrown exception. The nested section is wrapped
 * by InputBinding.bind before the later lookups, so any exception that call throws stops bind
 * before the bottom row is checked. inflate creates the layout and routes its root through bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.velvania.mresalat.ResourceIds;
import ir.velvania.mresalat.LayoutRes2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DetailScreenBinding implements ViewBinding {
    private final LinearLayoutCompat rootView;

    public final LinearLayoutCompat root;

    public final FrameLayout frame;

    public final LinearLayoutCompat topRow;

    /**
     * Binding for the nested section, built from the child found under resIdSummarySection.
     */
    public final InputBinding summarySection;

    public final LinearLayoutCompat bottomRow;

    public final TextView titleText;

    public final TextView subtitleText;

    public final RecyclerView recycler;

    public final TextView footerText;

    @Override

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    private DetailScreenBinding(LinearLayoutCompat rootView,
                                LinearLayoutCompat root, FrameLayout frame,
                                LinearLayoutCompat topRow,
                                InputBinding summarySection,
                                LinearLayoutCompat bottomRow, TextView titleText,
                                TextView subtitleText, RecyclerView recycler,
                                TextView footerText) {
        this.rootView = rootView;
        this.root = root;
        this.frame = frame;
        this.topRow = topRow;
        this.summarySection = summarySection;
        this.bottomRow = bottomRow;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.recycler = recycler;
        this.footerText = footerText;
    }

    public static DetailScreenBinding bind(View rootView) {
        // root is reused for both rootView and the public root field.
        LinearLayoutCompat root = (LinearLayoutCompat) rootView;
        int id = ResourceIds.resIdFrame;
        FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
        if (frame != null) {
            id = ResourceIds.resIdTopRow;
            LinearLayoutCompat tr = ViewBindings.findChildViewById(rootView,id);
            if (tr != null) {
                id = ResourceIds.resIdSummarySection;
                // Looked up as a plain View because it is handed whole to InputBinding.bind
                // instead of being stored directly.
                View sectionView0 = ViewBindings.findChildViewById(rootView,id);
                if (sectionView0 != null) {
                    InputBinding summarySection = InputBinding.bind(sectionView0);
                    id = ResourceIds.resIdBottomRow;
                    LinearLayoutCompat br = ViewBindings.findChildViewById(rootView,id);
                    if (br != null) {
                        id = ResourceIds.resIdTitle;
                        TextView titleText = ViewBindings.findChildViewById(rootView,id);
                        if (titleText != null) {
                            // subtitleText is filled from the child with id resIdLabel.
                            id = ResourceIds.resIdLabel;
                            TextView subtitleText = ViewBindings.findChildViewById(rootView,id);
                            if (subtitleText != null) {
                                id = ResourceIds.resIdRecycler;
                                RecyclerView recycler = ViewBindings.findChildViewById(rootView,id);
                                if (recycler != null) {
                                    id = ResourceIds.resIdFooter;
                                    TextView footerText = ViewBindings.findChildViewById(rootView,id);
                                    if (footerText != null) {
                                        return new DetailScreenBinding(root, root, frame, tr, summarySection, br,
                                                titleText, subtitleText, recycler, footerText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the failed lookup; for example, resIdRecycler when everything before the
        // recycler was found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static DetailScreenBinding inflate(LayoutInflater inflater,
                                              ViewGroup parent, boolean attachToParent) {
        // attachToParent false keeps the returned view the layout root; parent only supplies
        // layout params here and is added to by hand below.
        View root = inflater.inflate(LayoutRes2.layoutDetailScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return DetailScreenBinding.bind(root);
    }
}
