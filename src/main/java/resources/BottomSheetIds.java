/*
 * Exposes one design-library view id through a static field for view lookups.
 */
package resources;

import com.google.android.material.R;

/**
 * View ids of the design library's bottom sheet that the app's sheets look up.
 */
public abstract class BottomSheetIds {

    public static int designBottomSheet = R.id.design_bottom_sheet;
}
