/*
 * Assembles a panel from three nested bindings plus a body container and a recycler. bind casts
 * the root, then finds each section child by id and wraps it with its own binding class
 * (FourButtonBinding, ButtonRowBinding, InputFormBinding) before the next lookup.
 * ButtonRowBinding.bind throws when its button or label is missing, so a failure inside that
 * section ends with the section's inner id in the message, not this method's. inflate builds the
 * layout and hands the root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.velvania.mresalat.ResourceIds;
import ir.velvania.mresalat.LayoutRes2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainPanelBinding implements ViewBinding {
    private final LinearLayoutCompat rootView;

    public final LinearLayoutCompat container;

    public final FourButtonBinding headerSection;

    public final ButtonRowBinding buttonRow;

    public final InputFormBinding footerSection;

    public final LinearLayoutCompat bodyContainer;

    public final RecyclerView recycler;

    @Override

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    private MainPanelBinding(LinearLayoutCompat rootView,
                             LinearLayoutCompat container,
                             FourButtonBinding headerSection,
                             ButtonRowBinding buttonRow,
                             InputFormBinding footerSection,
                             LinearLayoutCompat bodyContainer, RecyclerView recycler) {
        this.rootView = rootView;
        this.container = container;
        this.headerSection = headerSection;
        this.buttonRow = buttonRow;
        this.footerSection = footerSection;
        this.bodyContainer = bodyContainer;
        this.recycler = recycler;
    }

    public static MainPanelBinding bind(View rootView) {
        LinearLayoutCompat container = (LinearLayoutCompat) rootView;
        int id = ResourceIds.resIdHeaderSection;
        View sectionView0 = ViewBindings.findChildViewById(rootView, id);
        if (sectionView0 != null) {
            FourButtonBinding headerSection = FourButtonBinding.bind(sectionView0);
            id = ResourceIds.resIdButtonRow;
            View sectionView1 = ViewBindings.findChildViewById(rootView,id);
            if (sectionView1 != null) {
                // ButtonRowBinding.bind casts sectionView1 to LinearLayoutCompat, so that child
                // must be one.
                ButtonRowBinding buttonRow = ButtonRowBinding.bind(sectionView1);
                id = ResourceIds.resIdFooterSection;
                View sectionView2 = ViewBindings.findChildViewById(rootView,id);
                if (sectionView2 != null) {
                    InputFormBinding footerSection = InputFormBinding.bind(sectionView2);
                    id = ResourceIds.resIdBodyContainer;
                    LinearLayoutCompat bodyContainer = ViewBindings.findChildViewById(rootView,id);
                    if (bodyContainer != null) {
                        id = ResourceIds.resIdRecycler;
                        RecyclerView recycler = ViewBindings.findChildViewById(rootView,id);
                        if (recycler != null) {
                            // container doubles as rootView, so getRoot() and container are the
                            // same view.
                            return new MainPanelBinding(container, container, headerSection,
                                    buttonRow, footerSection, bodyContainer, recycler);
                        }
                    }
                }
            }
        }
        // For failures in this method, id names the lookup that returned null; for example,
        // resIdBodyContainer if the three sections bound but the body container is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static MainPanelBinding inflate(LayoutInflater inflater,
                                           ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so bind receives the layout root; attaching, if requested, happens
        // just below and needs a non-null parent.
        View root = inflater.inflate(LayoutRes2.layoutMainPanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return MainPanelBinding.bind(root);
    }
}
