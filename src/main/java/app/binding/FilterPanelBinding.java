/*
 * Gives typed access to a filter panel under a LinearLayoutCompat root. It has a title and
 * subtitle, a search field, a text field, two chips, two buttons, an image, a progress bar, a
 * results list and an included button-text layout. bind walks fourteen ids in a fixed nested order
 * and builds the instance only at the innermost level, once every lookup has succeeded. Any miss
 * drops to the single throw after the labelled block, which names the id held at that moment.
 * inflate is the usual entry: it creates the root from the layout resource and hands it to bind.
 * The root is also exposed as container.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ViewIds;

public final class FilterPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final MaterialButton button;

  /**
   * Set from the root view in bind rather than found by id, so it and getRoot refer to one object.
   */
  @NonNull
  public final LinearLayoutCompat container;

  /**
   * Wraps the view found at ViewIds.content through ButtonTextBinding.bind, giving typed access to
   * that included layout.
   */
  @NonNull
  public final ButtonTextBinding contentBinding;

  @NonNull
  public final TextInputEditText editText;

  @NonNull
  public final Chip firstChip;

  @NonNull
  public final ShapeableImageView imageView;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  /**
   * Found at ViewIds.resultsList, so a failure message names that id rather than recyclerView.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Chip secondChip;

  @NonNull
  public final TextInputEditText searchEditText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private FilterPanelBinding(@NonNull LinearLayoutCompat rootView, @NonNull Button actionButton,
      @NonNull MaterialButton button, @NonNull LinearLayoutCompat container,
      @NonNull ButtonTextBinding contentBinding, @NonNull TextInputEditText editText,
      @NonNull Chip firstChip, @NonNull ShapeableImageView imageView,
      @NonNull RelativeLayout layout, @NonNull LinearProgressIndicator progressIndicator,
      @NonNull RecyclerView recyclerView, @NonNull Chip secondChip,
      @NonNull TextInputEditText searchEditText, @NonNull TextView subtitleText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.button = button;
    this.container = container;
    this.contentBinding = contentBinding;
    this.editText = editText;
    this.firstChip = firstChip;
    this.imageView = imageView;
    this.layout = layout;
    this.progressIndicator = progressIndicator;
    this.recyclerView = recyclerView;
    this.secondChip = secondChip;
    this.searchEditText = searchEditText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterPanelBinding bind(@NonNull View rootView) {
    // The last assignment before a failed check decides the message. Example: a root with
    // everything but the list and the action button stops at ViewIds.actionButton, the thirteenth
    // id, and reports that one.
    int id;
    missingId: {
      id = ViewIds.relativeLayout;
      RelativeLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout != null) {
        id = ViewIds.editText;
        TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
        if (editText != null) {
          // Title and subtitle sit at the third and fifth lookups, between the text field and the
          // progress bar, so they are reported ahead of anything checked later.
          id = ViewIds.titleText;
          TextView titleText = ViewBindings.findChildViewById(rootView, id);
          if (titleText != null) {
            id = ViewIds.materialButton;
            MaterialButton button = ViewBindings.findChildViewById(rootView, id);
            if (button != null) {
              id = ViewIds.subtitleText;
              TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
              if (subtitleText != null) {
                id = ViewIds.progressIndicator;
                LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
                if (progressIndicator != null) {
                  id = ViewIds.imageView;
                  ShapeableImageView imageView = ViewBindings.findChildViewById(rootView, id);
                  if (imageView != null) {
                    id = ViewIds.content;
                    View contentBinding = ViewBindings.findChildViewById(rootView, id);
                    if (contentBinding != null) {
                      // Binding the included layout here runs before the last five lookups, so any
                      // exception from ButtonTextBinding.bind comes before those ids are checked.
                      ButtonTextBinding binding_contentBinding = ButtonTextBinding.bind(contentBinding);
                      // Cast of the same root the constructor call casts again; both name one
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
                              id = ViewIds.resultsList;
                              RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                              if (recyclerView != null) {
                                // Positional arguments in constructor order. Three pairs share a
                                // type (Chip, TextInputEditText, TextView), so swapping, say,
                                // titleText and subtitleText would compile and quietly bind the
                                // wrong view.
                                return new FilterPanelBinding((LinearLayoutCompat) rootView, actionButton, button, container, binding_contentBinding, editText, firstChip, imageView, layout, progressIndicator, recyclerView, secondChip, searchEditText, subtitleText, titleText);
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
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * No parent, so inflation creates no layout params from a parent and nothing is attached.
   */
  @NonNull
  public static FilterPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes the layout params; addView below attaches only on request and needs
    // parent to be non-null then.
    View root = inflater.inflate(LayoutRes2.filterPanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
