/*
 * Its only content is one static field holding the design bottom sheet's view id.
 */
package resources;

import com.google.android.material.R;

/**
 * View ids of the design library's bottom sheet that the forward-list sheet looks up.
 */
public abstract class EventBus {

    public static int bottomSheetContainer = R.id.design_bottom_sheet;
}
