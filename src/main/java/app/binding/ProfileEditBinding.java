/*
 * Binds a profile editing layout rooted at a LinearLayoutCompat, with name and note inputs, an
 * avatar, two chips, save and cancel buttons, a progress indicator and a status line. inflate
 * produces the root and hands it to bind, which looks up each child by id. The header is located
 * as a plain view and then wrapped in its own ButtonTextBinding, so this binding nests another.
 * The root doubles as mainLayout, and the first missing id ends bind with a NullPointerException
 * naming that resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding for the profile edit layout. */
public final class ProfileEditBinding implements ViewBinding {

  @NonNull private final LinearLayoutCompat rootView;
  @NonNull public final RelativeLayout container;
  @NonNull public final ShapeableImageView avatarImage;
  /**
   * Nested binding for the included header, built by ButtonTextBinding.bind from the view found
   * under ResourceIds.header.
   */
  @NonNull public final ButtonTextBinding headerBinding;
  @NonNull public final Button cancelButton;
  @NonNull public final MaterialButton saveButton;
  @NonNull public final Chip firstChip;
  @NonNull public final Chip secondChip;
  /**
   * Same object as the root; it is not looked up by id.
   */
  @NonNull public final LinearLayoutCompat mainLayout;
  @NonNull public final LinearProgressIndicator progressBar;
  @NonNull public final TextView statusText;
  @NonNull public final TextInputEditText nameInput;
  @NonNull public final TextInputEditText noteInput;

  private ProfileEditBinding(
      @NonNull LinearLayoutCompat rootView,
      @NonNull RelativeLayout container,
      @NonNull ShapeableImageView avatarImage,
      @NonNull ButtonTextBinding headerBinding,
      @NonNull Button cancelButton,
      @NonNull MaterialButton saveButton,
      @NonNull Chip firstChip,
      @NonNull Chip secondChip,
      @NonNull LinearLayoutCompat mainLayout,
      @NonNull LinearProgressIndicator progressBar,
      @NonNull TextView statusText,
      @NonNull TextInputEditText nameInput,
      @NonNull TextInputEditText noteInput) {
    this.rootView = rootView;
    this.container = container;
    this.avatarImage = avatarImage;
    this.headerBinding = headerBinding;
    this.cancelButton = cancelButton;
    this.saveButton = saveButton;
    this.firstChip = firstChip;
    this.secondChip = secondChip;
    this.mainLayout = mainLayout;
    this.progressBar = progressBar;
    this.statusText = statusText;
    this.nameInput = nameInput;
    this.noteInput = noteInput;
  }

  @NonNull
  @Override
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: nothing is attached, and the root gets no layout parameters
   * from a container.
   */
  @NonNull
  public static ProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because the root is then added with
   * parent.addView.
   */
  @NonNull
  public static ProfileEditBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout parameters. Attaching happens below, before bind runs.
    View root = inflater.inflate(LayoutRes2.profileEdit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileEditBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Any break leaves id holding the id just looked up, which becomes the reported missing
    // resource.
    missingId: {
      id = ResourceIds.container;
      RelativeLayout container = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ResourceIds.nameInput;
      TextInputEditText nameInput =
          (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = ResourceIds.saveButton;
      MaterialButton saveButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = ResourceIds.statusText;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ResourceIds.progressBar;
      LinearProgressIndicator progressBar =
          (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ResourceIds.profileAvatarImage;
      ShapeableImageView avatarImage =
          (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ResourceIds.header;
      // Fetched as a plain View and checked only for presence at this level, since its children
      // belong to the nested binding.
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // Runs only after headerView is found. Whatever ButtonTextBinding.bind does with the
      // header's children happens inside this call, before the remaining lookups here.
      ButtonTextBinding headerBinding = ButtonTextBinding.bind(headerView);

      LinearLayoutCompat mainLayout = (LinearLayoutCompat) rootView;

      // The note field is looked up under ResourceIds.editInput rather than an id matching its
      // name, so the layout must give the note input that id.
      id = ResourceIds.editInput;
      TextInputEditText noteInput =
          (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (noteInput == null) {
        break missingId;
      }

      id = ResourceIds.firstChip;
      Chip firstChip = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (firstChip == null) {
        break missingId;
      }

      id = ResourceIds.secondChip;
      Chip secondChip = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (secondChip == null) {
        break missingId;
      }

      id = ResourceIds.profileCancelButton;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      return new ProfileEditBinding((LinearLayoutCompat) rootView, container, avatarImage,
          headerBinding, cancelButton, saveButton, firstChip, secondChip, mainLayout,
          progressBar, statusText, nameInput, noteInput);
    }
    // getResourceName turns the numeric id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
