/*
 * Inflates or binds a map screen whose root is a LinearLayoutCompat holding a close button and a
 * MapView. inflate creates the view tree from the layout resource and hands it to bind, which
 * resolves both children or throws naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ir.velvania.mresalat.LayoutRes2;
import ir.velvania.mresalat.ResourceIds;

import org.osmdroid.views.MapView;

public final class MapScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageButton closeButton;

  @NonNull
  public final MapView mapView;

  private MapScreenBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageButton closeButton, @NonNull MapView mapView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.mapView = mapView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MapScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new layout root rather than the parent, which
    // is what bind needs. parent is still passed so the root's layout parameters can be built from
    // it.
    View root = inflater.inflate(LayoutRes2.map_screen, parent, false);
    // When attachToParent is true, parent must be non-null; with a null parent, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ResourceIds.closeButton;
      AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = ResourceIds.mapView;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      // The cast runs after both lookups, so a missing child is reported before a wrong root type.
      return new MapScreenBinding((LinearLayoutCompat) rootView, closeButton, mapView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
