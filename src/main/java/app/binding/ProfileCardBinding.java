/*
 * Binds a profile card: a header row, a nested avatar item section, a title, an image, left and
 * right panels, and two buttons. bind performs eight lookups in a fixed order, each guarded by the
 * one before, and on the first null throws with that lookup's resource name. The section child is
 * turned into an AvatarItemBinding as soon as it is found. That binding in turn requires its own
 * avatar, name, icon column and subtitle children and a LinearLayoutCompat root.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;

import ir.velvania.mresalat.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProfileCardBinding implements ViewBinding {
    private final LinearLayoutCompat rootView;

    public final LinearLayoutCompat header;

    /**
     * Built by AvatarItemBinding.bind, so its getRoot() and contentColumn are both the section
     * view found under resIdProfileSummary.
     */
    public final AvatarItemBinding summarySection;

    public final TextView title;

    public final AppCompatImageView avatar;

    public final LinearLayoutCompat leftPanel;

    public final LinearLayoutCompat rightPanel;

    public final MaterialButton primaryButton;

    public final MaterialButton secondaryButton;

    @Override

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    private ProfileCardBinding(LinearLayoutCompat rootView,
                               LinearLayoutCompat header, AvatarItemBinding summarySection,
                               TextView title, AppCompatImageView avatar,
                               LinearLayoutCompat leftPanel, LinearLayoutCompat rightPanel,
                               MaterialButton primaryButton,
                               MaterialButton secondaryButton) {
        this.rootView = rootView;
        this.header = header;
        this.summarySection = summarySection;
        this.title = title;
        this.avatar = avatar;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    public static ProfileCardBinding bind(View rootView) {
        int id = ResourceIds.resIdProfileHeader;
        LinearLayoutCompat header = ViewBindings.findChildViewById(rootView, id);
        if (header != null) {
            id = ResourceIds.resIdProfileSummary;
            View sectionView0 = ViewBindings.findChildViewById(rootView, id);
            if (sectionView0 != null) {
                // A missing child inside the section throws from AvatarItemBinding.bind with that
                // child's id, before the title or any later view is checked.
                AvatarItemBinding summarySection = AvatarItemBinding.bind(sectionView0);
                id = ResourceIds.resIdProfileTitle;
                TextView title = ViewBindings.findChildViewById(rootView,id);
                if (title != null) {
                    id = ResourceIds.resIdProfileImage;
                    // This avatar is an AppCompatImageView at resIdProfileImage, separate from the
                    // ShapeableImageView inside summarySection.
                    AppCompatImageView avatar = ViewBindings.findChildViewById(rootView,id);
                    if (avatar != null) {
                        id = ResourceIds.resIdLeftPanel;
                        LinearLayoutCompat leftPanel = ViewBindings.findChildViewById(rootView,id);
                        if (leftPanel != null) {
                            id = ResourceIds.resIdRightPanel;
                            LinearLayoutCompat rightPanel = ViewBindings.findChildViewById(rootView,id);
                            if (rightPanel != null) {
                                id = ResourceIds.resIdPrimaryButton;
                                MaterialButton primaryButton = ViewBindings.findChildViewById(rootView,id);
                                if (primaryButton != null) {
                                    id = ResourceIds.resIdSecondaryButton;
                                    MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView,id);
                                    if (secondaryButton != null) {
                                        // The root is cast only here, after all lookups succeed,
                                        // so a root of the wrong type is detected last.
                                        return new ProfileCardBinding((LinearLayoutCompat) rootView, header,
                                                summarySection, title, avatar, leftPanel, rightPanel,
                                                primaryButton, secondaryButton);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
