/*
 * Binds an already inflated slider layout with a LinearLayoutCompat root: a title, back and next
 * buttons, a Material Slider and a value label. Callers supply the view, since there is no
 * inflate. bind checks the children in order and throws with the resource name of the first
 * missing id.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.slider.Slider;

import ir.velvania.mresalat.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SliderBinding implements ViewBinding {

  @NonNull
  public final AppCompatImageButton backButton;

  /**
   * container is the root view itself, not a child; bind stores the same cast object here and in
   * rootView.
   */
  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final AppCompatImageButton nextButton;

  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final Slider slider;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView valueLabel;

  private SliderBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageButton backButton, @NonNull LinearLayoutCompat container,
      @NonNull AppCompatImageButton nextButton, @NonNull Slider slider,
      @NonNull TextView title, @NonNull TextView valueLabel) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.container = container;
    this.nextButton = nextButton;
    this.slider = slider;
    this.title = title;
    this.valueLabel = valueLabel;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SliderBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = ResourceIds.sliderTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = ResourceIds.sliderBackButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // The cast sits between lookups. A missing title or back button is reported before a wrong
      // root type, while a wrong root type is reported before a missing next button, slider or
      // label.
      LinearLayoutCompat container = (LinearLayoutCompat) rootView;

      id = ResourceIds.sliderNextButton;
      AppCompatImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = ResourceIds.sliderControl;
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      // Last lookup: if every earlier view exists but this one does not, the message names the
      // sliderValueLabel id.
      id = ResourceIds.sliderValueLabel;
      TextView valueLabel = ViewBindings.findChildViewById(rootView, id);
      if (valueLabel == null) {
        break missingId;
      }

      // container fills both the root and the container slots.
      return new SliderBinding(container, backButton, container, nextButton,
          slider, title, valueLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
