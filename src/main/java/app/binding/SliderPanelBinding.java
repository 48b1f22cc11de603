/*
 * Binds a slider panel whose root is a ConstraintLayout, exposing a title, a value text, a slider,
 * close and next buttons and an info layout. There is no inflate method, so bind takes an already
 * inflated root. It finds six children by id and reuses the root as contentLayout. The first
 * missing id ends bind with a NullPointerException naming that resource.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.slider.Slider;

import ir.velvania.mresalat.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding for the slider panel layout. */
public final class SliderPanelBinding implements ViewBinding {

  @NonNull private final ConstraintLayout rootView;
  @NonNull public final AppCompatImageButton closeButton;
  /**
   * Same object as rootView; bind assigns the root here instead of looking it up.
   */
  @NonNull public final ConstraintLayout contentLayout;
  @NonNull public final LinearLayout infoLayout;
  @NonNull public final AppCompatImageButton nextButton;
  @NonNull public final Slider valueSlider;
  @NonNull public final TextView titleText;
  @NonNull public final TextView valueText;

  /**
   * titleText comes second in this parameter list, unlike the field order, and the call in bind
   * follows this list. Because titleText and valueText are both TextView, swapping them would
   * compile but bind the wrong views.
   */
  private SliderPanelBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull TextView titleText,
      @NonNull AppCompatImageButton closeButton,
      @NonNull ConstraintLayout contentLayout,
      @NonNull LinearLayout infoLayout,
      @NonNull AppCompatImageButton nextButton,
      @NonNull Slider valueSlider,
      @NonNull TextView valueText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.contentLayout = contentLayout;
    this.infoLayout = infoLayout;
    this.nextButton = nextButton;
    this.valueSlider = valueSlider;
    this.titleText = titleText;
    this.valueText = valueText;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SliderPanelBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run title, close, info, next, slider, value, and a break leaves id at the failed
    // one. So with only the slider absent, the message names ResourceIds.valueSlider.
    missingId: {
      id = ResourceIds.sliderTitleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.closeButton;
      AppCompatImageButton closeButton =
          (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Not a lookup but the root itself. id still holds the close button id until the next
      // assignment, and no break comes in between.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ResourceIds.infoLayout;
      LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = ResourceIds.nextButton;
      AppCompatImageButton nextButton =
          (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = ResourceIds.valueSlider;
      Slider valueSlider = (Slider) ViewBindings.findChildViewById(rootView, id);
      if (valueSlider == null) {
        break missingId;
      }

      id = ResourceIds.sliderValueText;
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new SliderPanelBinding((ConstraintLayout) rootView, titleText, closeButton,
          contentLayout, infoLayout, nextButton, valueSlider, valueText);
    }
    // Reached only after a break, with id left at the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
