// Stand-in for BlurView (eightbitlab.com.blurview), which is not served by Maven Central: only the
// members the app calls. Nothing is blurred: the view draws its overlay colour and its children.
package eightbitlab.com.blurview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The layout whose content a BlurView would blur; here a plain FrameLayout. */
public class BlurTarget extends FrameLayout {
    public BlurTarget(Context context) {
        super(context);
    }

    public BlurTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurTarget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
