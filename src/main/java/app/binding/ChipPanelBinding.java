/*
 * Gives typed access to a panel with a search field, a text field, two chips, two buttons, an
 * icon, an image, a progress bar and an included button-text layout, under a LinearLayoutCompat
 * root. inflate creates the root and passes it to bind, which checks eleven ids one after another
 * in a nested chain. Only when all of them are found does bind build the instance. Otherwise
 * control drops out of the labelled block to one shared throw that names the id that failed. The
 * included layout is wrapped in its own ButtonTextBinding during the chain, and the root itself
 * serves as both getRoot and container.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ViewIds;

public final class ChipPanelBinding implements ViewBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final MaterialButton button;

  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Not looked up by id: bind assigns the root view here, so this is the same object getRoot
   * returns.
   */
  @NonNull
  public final LinearLayoutCompat container;

  /**
   * Built by ButtonTextBinding.bind from the view found at ViewIds.content, not kept as a plain
   * View.
   */
  @NonNull
  public final ButtonTextBinding contentBinding;

  @NonNull
  public final TextInputEditText editText;

  @NonNull
  public final Chip firstChip;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final ShapeableImageView imageView;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final Chip secondChip;

  @NonNull
  public final TextInputEditText searchEditText;

  private ChipPanelBinding(@NonNull LinearLayoutCompat rootView, @NonNull Button actionButton,
      @NonNull MaterialButton button, @NonNull LinearLayoutCompat container,
      @NonNull ButtonTextBinding contentBinding, @NonNull TextInputEditText editText,
      @NonNull Chip firstChip, @NonNull AppCompatImageView icon,
      @NonNull ShapeableImageView imageView, @NonNull RelativeLayout layout,
      @NonNull LinearProgressIndicator progressIndicator, @NonNull Chip secondChip,
      @NonNull TextInputEditText searchEditText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.button = button;
    this.container = container;
    this.contentBinding = contentBinding;
    this.editText = editText;
    this.firstChip = firstChip;
    this.icon = icon;
    this.imageView = imageView;
    this.layout = layout;
    this.progressIndicator = progressIndicator;
    this.secondChip = secondChip;
    this.searchEditText = searchEditText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ChipPanelBinding bind(@NonNull View rootView) {
    // Tracks the id being checked. With eleven lookups, if searchEditText and firstChip are both
    // missing, the chain stops at searchEditText and the message names only that id.
    int id;
    missingId: {
      id = ViewIds.relativeLayout;
      RelativeLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout != null) {
        id = ViewIds.editText;
        TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
        if (editText != null) {
          id = ViewIds.materialButton;
          MaterialButton button = ViewBindings.findChildViewById(rootView, id);
          if (button != null) {
            id = ViewIds.icon;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon != null) {
              id = ViewIds.progressIndicator;
              LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
              if (progressIndicator != null) {
                id = ViewIds.imageView;
                ShapeableImageView imageView = ViewBindings.findChildViewById(rootView, id);
                if (imageView != null) {
                  id = ViewIds.content;
                  View contentBinding = ViewBindings.findChildViewById(rootView, id);
                  if (contentBinding != null) {
                    // Bound as soon as the view is found, so if ButtonTextBinding.bind throws, it
                    // does so before searchEditText, the chips and actionButton are checked.
                    ButtonTextBinding binding_contentBinding = ButtonTextBinding.bind(contentBinding);
                    // The same cast as in the constructor call below, applied to the same root
                    // object.
                    LinearLayoutCompat container = (LinearLayoutCompat) rootView;
                    id = ViewIds.searchEditText;
                    TextInputEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
                    if (searchEditText != null) {
                      id = ViewIds.firstChip;
                      Chip firstChip = ViewBindings.findChildViewById(rootView, id);
                      if (firstChip != null) {
                        id = ViewIds.secondChip;
                        Chip secondChip = ViewBindings.findChildViewById(rootView, id);
                        if (secondChip != null) {
                          id = ViewIds.actionButton;
                          Button actionButton = ViewBindings.findChildViewById(rootView, id);
                          if (actionButton != null) {
                            // Arguments follow the constructor's order, not the lookup order. Two
                            // Chip and two TextInputEditText parameters share a type, so swapping
                            // them would still compile and bind the wrong views.
                            return new ChipPanelBinding((LinearLayoutCompat) rootView, actionButton, button, container, binding_contentBinding, editText, firstChip, icon, imageView, layout, progressIndicator, secondChip, searchEditText);
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Inflates with no parent and no attaching, so the root element's layout_ attributes get no
   * parent to build params from.
   */
  @NonNull
  public static ChipPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChipPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; the view is added by hand below when attachToParent
    // is true, which needs a non-null parent.
    View root = inflater.inflate(LayoutRes2.chipPanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
