// Stand-in for BlurView (eightbitlab.com.blurview), which is not served by Maven Central: only the
// members the app calls. Nothing is blurred: the view draws its overlay colour and its children.
package eightbitlab.com.blurview;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface BlurViewFacade {
    BlurViewFacade setFrameClearDrawable(@Nullable Drawable frameClearDrawable);

    BlurViewFacade setBlurRadius(float radius);

    BlurViewFacade setOverlayColor(int overlayColor);
}
