/*
 * Binds the views of a form layout rooted in a LinearLayoutCompat: a content area, cancel and
 * submit buttons, an option list, an avatar, a text input, and a nested binding for a
 * button-and-text row. bind checks each child in sequence and throws on the first missing one,
 * naming it; the two inflate overloads create the layout from LayoutIds.form and pass its root to
 * bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;

import ir.velvania.mresalat.LayoutIds;
import ir.velvania.mresalat.ResourceIds;

public final class FormBinding implements androidx.viewbinding.ViewBinding {
    private final LinearLayoutCompat rootLayout;

    public final RecyclerView optionList;

    public final RelativeLayout contentLayout;

    public final Button cancelButton;

    public final MaterialButton submitButton;

    public final TextInputEditText inputField;

    public final ShapeableImageView avatarImage;

    public final ButtonTextBinding itemLayout;

    @Override
    public LinearLayoutCompat getRoot() {
        return rootLayout;
    }

    /**
     * Parameter order differs from field order; it follows the lookup order in bind, and the call
     * there must keep matching it.
     */
    private FormBinding(LinearLayoutCompat rootLayout, RelativeLayout contentLayout,
            Button cancelButton, MaterialButton submitButton, RecyclerView optionList,
            ShapeableImageView avatarImage, ButtonTextBinding itemLayout,
            TextInputEditText inputField) {
        this.rootLayout = rootLayout;
        this.contentLayout = contentLayout;
        this.cancelButton = cancelButton;
        this.submitButton = submitButton;
        this.optionList = optionList;
        this.avatarImage = avatarImage;
        this.itemLayout = itemLayout;
        this.inputField = inputField;
    }

    public static FormBinding bind(View view) {
        // Holds the id of the latest lookup so the failure message names the view that was absent.
        int viewId;
        viewId = ResourceIds.formContent;
        RelativeLayout contentLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
        if(contentLayout != null) {
          viewId = ResourceIds.cancelButton;
          Button cancelButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
          if(cancelButton != null) {
            viewId = ResourceIds.submitButton;
            MaterialButton submitButton = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
            if(submitButton != null) {
              viewId = ResourceIds.optionList;
              RecyclerView optionList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
              if(optionList != null) {
                viewId = ResourceIds.formAvatar;
                ShapeableImageView avatarImage = (ShapeableImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                if(avatarImage != null) {
                  viewId = ResourceIds.itemLayout;
                  View itemLayoutViews = androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                  if(itemLayoutViews != null) {
                    // Built right after its container is found; if the input field lookup below
                    // then fails, this nested binding is discarded with the rest.
                    ButtonTextBinding itemLayout = ButtonTextBinding.bind(itemLayoutViews);
                    viewId = ResourceIds.inputField;
                    TextInputEditText inputField = (TextInputEditText) androidx.viewbinding.ViewBindings.findChildViewById(view, viewId);
                    if (inputField != null) {
                      // The root is cast to LinearLayoutCompat only after all seven children are
                      // found.
                      return new FormBinding((LinearLayoutCompat) view, contentLayout, cancelButton, submitButton, optionList, avatarImage, itemLayout, inputField);
                    }
                  }
                }
              }
            }
          }
        }
        // For example, with every child present except the submit button, viewId still holds
        // ResourceIds.submitButton and the message names it.
        throw new NullPointerException("Missing required view with ID: ".concat(
            view.getResources().getResourceName(viewId)));
    }

    public static FormBinding inflate(LayoutInflater inflater) {
        // With no parent the inflater has none to build the root's layout params from, and nothing
        // is attached.
        return inflate(inflater, null, false);
    }

    public static FormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // attach false with the parent given returns the inflated root while still using the
        // parent for layout params; attach true requires a non-null parent.
        View root = inflater.inflate(LayoutIds.form, parent, false);
        if (attach) {
              parent.addView(root);
        }
        return bind(root);
    }
}
