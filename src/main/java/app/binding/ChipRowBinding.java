/*
 * Binds a horizontally scrolling row of fourteen chips held under a HorizontalScrollView root.
 * Only bind is offered here, so the caller supplies an already inflated view. bind looks up chip1
 * through chip14 in order, and the first one not found ends the search with a NullPointerException
 * naming its resource. On success each chip is stored in the public final field with the same
 * number.
 */
package app.binding;

import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

import com.google.android.material.chip.Chip;

import ir.velvania.mresalat.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding for the horizontal chip row layout. */
public final class ChipRowBinding implements ViewBinding {

  /**
   * Returned by getRoot; it is the view passed to bind, cast to HorizontalScrollView.
   */
  @NonNull private final HorizontalScrollView rootView;
  @NonNull public final Chip chip1;
  @NonNull public final Chip chip2;
  @NonNull public final Chip chip3;
  @NonNull public final Chip chip4;
  @NonNull public final Chip chip5;
  @NonNull public final Chip chip6;
  @NonNull public final Chip chip7;
  @NonNull public final Chip chip8;
  @NonNull public final Chip chip9;
  @NonNull public final Chip chip10;
  @NonNull public final Chip chip11;
  @NonNull public final Chip chip12;
  @NonNull public final Chip chip13;
  @NonNull public final Chip chip14;

  /**
   * Arguments arrive in numeric order. Because every chip shares the type Chip, swapping two
   * arguments would compile and silently bind the wrong chip to a field.
   */
  private ChipRowBinding(
      @NonNull HorizontalScrollView rootView,
      @NonNull Chip chip1,
      @NonNull Chip chip2,
      @NonNull Chip chip3,
      @NonNull Chip chip4,
      @NonNull Chip chip5,
      @NonNull Chip chip6,
      @NonNull Chip chip7,
      @NonNull Chip chip8,
      @NonNull Chip chip9,
      @NonNull Chip chip10,
      @NonNull Chip chip11,
      @NonNull Chip chip12,
      @NonNull Chip chip13,
      @NonNull Chip chip14) {
    this.rootView = rootView;
    this.chip1 = chip1;
    this.chip2 = chip2;
    this.chip3 = chip3;
    this.chip4 = chip4;
    this.chip5 = chip5;
    this.chip6 = chip6;
    this.chip7 = chip7;
    this.chip8 = chip8;
    this.chip9 = chip9;
    this.chip10 = chip10;
    this.chip11 = chip11;
    this.chip12 = chip12;
    this.chip13 = chip13;
    this.chip14 = chip14;
  }

  @NonNull
  @Override
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  /**
   * The view must already be inflated; each chip id is searched for beneath rootView. The final
   * cast throws ClassCastException if rootView is not a HorizontalScrollView.
   */
  @NonNull
  public static ChipRowBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run from chip1 to chip14, so when several chips are missing the exception names the
    // lowest-numbered one. For instance, with chip3 and chip9 both absent, id is ResourceIds.chip3
    // when the break runs.
    missingId: {
      id = ResourceIds.chip1;
      Chip chip1 = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chip1 == null) {
        break missingId;
      }

      id = ResourceIds.chip2;
      Chip chip2 = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chip2 == null) {
        break missingId;
      }

      id = ResourceIds.chip3;
      Chip chip3 = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chip3 == null) {
        break missingId;
      }

      id = ResourceIds.chip4;
      Chip chip4 = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chip4 == null) {
        break missingId;
      }

      id = ResourceIds.chip5;
      Chip chip5 = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chip5 == null) {
        break missingId;
      }

      id = ResourceIds.chip6;
      Chip chip6 = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chip6 == null) {
        break missingId;
      }

      id = ResourceIds.chip7;
      Chip chip7 = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chip7 == null) {
        break missingId;
      }

      id = ResourceIds.chip8;
      Chip chip8 = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chip8 == null) {
        break missingId;
      }

      id = ResourceIds.chip9;
      Chip chip9 = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chip9 == null) {
        break missingId;
      }

      id = ResourceIds.chip10;
      Chip chip10 = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chip10 == null) {
        break missingId;
      }

      id = ResourceIds.chip11;
      Chip chip11 = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chip11 == null) {
        break missingId;
      }

      id = ResourceIds.chip12;
      Chip chip12 = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chip12 == null) {
        break missingId;
      }

      id = ResourceIds.chip13;
      Chip chip13 = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chip13 == null) {
        break missingId;
      }

      id = ResourceIds.chip14;
      Chip chip14 = (Chip) ViewBindings.findChildViewById(rootView, id);
      if (chip14 == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned a non-null chip.
      return new ChipRowBinding((HorizontalScrollView) rootView, chip1, chip2, chip3, chip4, chip5,
          chip6, chip7, chip8, chip9, chip10, chip11, chip12, chip13, chip14);
    }
    // Runs only after a break, with id left at the resource id of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
