/*
 * Lifecycle callback that waits for a DialogFragment to detach from a FragmentManager. It then
 * unregisters itself from the manager it was built with and releases the display's
 * lifecycleHolder.
 */
package ir.dorravo.notification.lifecycle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import ir.dorravo.notification.inappmessage.InAppMessageDisplay;

import kotlin.jvm.internal.Intrinsics;

/**
 * Unregisters itself and releases the {@link InAppMessageDisplay} when a fragment of the watched type is detached
 */
public final class FragmentDetachCallback extends FragmentManager.FragmentLifecycleCallbacks {

    public final FragmentManager fragmentManager;
    public final InAppMessageDisplay display;

    public FragmentDetachCallback(FragmentManager fragmentManager, InAppMessageDisplay display) {
        this.fragmentManager = fragmentManager;
        this.display = display;
    }

    @Override
    public void onFragmentDetached(FragmentManager fragmentManager, Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fm");
        Intrinsics.checkNotNullParameter(fragment, "fragmentDetached");
        super.onFragmentDetached(fragmentManager, fragment);
        // Any detaching DialogFragment triggers this, not only one tied to this display. Other
        // fragment types are ignored, and the callback stays registered for them.
        if (fragment instanceof androidx.fragment.app.DialogFragment) {
            this.fragmentManager.unregisterFragmentLifecycleCallbacks(this);
            this.display.lifecycleHolder.release();
        }
    }
}
