// Stand-in for BlurView (eightbitlab.com.blurview), which is not served by Maven Central: only the
// members the app calls. Nothing is blurred: the view draws its overlay colour and its children.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class BlurView extends FrameLayout {
    @Nullable
    private BlurTarget target;
    private int overlayColor = Color.TRANSPARENT;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlurViewFacade setupWith(BlurTarget target) {
        this.target = target;
        invalidate();
        return facade;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (target != null) {
            canvas.drawColor(overlayColor);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Blur radius and frame-clear drawable are ignored here, while BlurView blurs the target's
     * content with them. Only the overlay colour has an effect, and only once setupWith has given
     * a target.
     */
    private final BlurViewFacade facade = new BlurViewFacade() {
        @Override
        public BlurViewFacade setFrameClearDrawable(@Nullable Drawable frameClearDrawable) {
            return this;
        }

        @Override
        public BlurViewFacade setBlurRadius(float radius) {
            return this;
        }

        @Override
        public BlurViewFacade setOverlayColor(int color) {
            overlayColor = color;
            invalidate();
            return this;
        }
    };
}
