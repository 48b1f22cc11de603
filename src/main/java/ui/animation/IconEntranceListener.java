/*
 * Animator listener for IconEntranceAnimator: when the entrance set ends and visible was true, it
 * forces the icon to full size, full opacity and zero rotation, which also covers a set cancelled
 * midway.
 */
package ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class IconEntranceListener extends AnimatorListenerAdapter {
   final boolean visible;
   final View icon;

   IconEntranceListener(boolean visible, View icon) {
      this.visible = visible;
      this.icon = icon;
   }

   public void onAnimationEnd(Animator animation) {
      Intrinsics.checkNotNullParameter(animation, "animation");
      if (visible) {
         icon.setScaleX(1.0F);
         icon.setScaleY(1.0F);
         icon.setAlpha(1.0F);
         icon.setRotation(0.0F);
      }

   }
}
