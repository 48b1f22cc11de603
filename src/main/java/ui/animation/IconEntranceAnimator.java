/*
 * Plays a one-shot entrance animation on an icon view through one shared instance. playEntrance
 * resets the view to a small, transparent, unrotated state, then chains fade, bounce-scale and
 * spin animators in a single AnimatorSet. An IconEntranceListener on the set forces the resting
 * values when the set ends, if visible is true.
 */
package ui.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import kotlin.jvm.internal.Intrinsics;

public final class IconEntranceAnimator {
   public static final IconEntranceAnimator instance = new IconEntranceAnimator();

   private IconEntranceAnimator() {
   }

   public static void playEntrance$default(IconEntranceAnimator animator, View icon, boolean visible, int mask, Object marker) {
      // Bit 2 of mask means visible was not supplied, so it defaults to true before the call is
      // forwarded.
      if ((mask & 2) != 0) {
         visible = true;
      }

      animator.playEntrance(icon, visible);
   }

   public final void playEntrance(View icon, boolean visible) {
      Intrinsics.checkNotNullParameter(icon, "icon");
      // Stopping both the property animator and any view Animation first keeps an earlier run from
      // overriding the starting values set next.
      icon.animate().cancel();
      icon.clearAnimation();
      icon.setVisibility(View.VISIBLE);
      icon.setAlpha(0.0F);
      icon.setScaleX(0.3F);
      icon.setScaleY(0.3F);
      icon.setRotation(0.0F);
      ObjectAnimator fadeIn = ObjectAnimator.ofFloat(icon, View.ALPHA, new float[]{0.0F, 1.0F});
      fadeIn.setDuration(400L);
      ObjectAnimator scaleXUp1 = ObjectAnimator.ofFloat(icon, View.SCALE_X, new float[]{0.3F, 1.6F});
      scaleXUp1.setDuration(350L);
      ObjectAnimator scaleYUp1 = ObjectAnimator.ofFloat(icon, View.SCALE_Y, new float[]{0.3F, 1.6F});
      scaleYUp1.setDuration(350L);
      ObjectAnimator scaleXDown1 = ObjectAnimator.ofFloat(icon, View.SCALE_X, new float[]{1.6F, 0.85F});
      scaleXDown1.setDuration(300L);
      ObjectAnimator scaleYDown1 = ObjectAnimator.ofFloat(icon, View.SCALE_Y, new float[]{1.6F, 0.85F});
      scaleYDown1.setDuration(300L);
      ObjectAnimator scaleXUp2 = ObjectAnimator.ofFloat(icon, View.SCALE_X, new float[]{0.85F, 1.4F});
      scaleXUp2.setDuration(300L);
      ObjectAnimator scaleYUp2 = ObjectAnimator.ofFloat(icon, View.SCALE_Y, new float[]{0.85F, 1.4F});
      scaleYUp2.setDuration(300L);
      ObjectAnimator scaleXFinal = ObjectAnimator.ofFloat(icon, View.SCALE_X, new float[]{1.4F, 1.0F});
      scaleXFinal.setDuration(400L);
      ObjectAnimator scaleYFinal = ObjectAnimator.ofFloat(icon, View.SCALE_Y, new float[]{1.4F, 1.0F});
      scaleYFinal.setDuration(400L);
      ObjectAnimator rotation = ObjectAnimator.ofFloat(icon, View.ROTATION, new float[]{0.0F, 360.0F});
      rotation.setDuration(900L);
      rotation.setStartDelay(800L);
      rotation.setInterpolator(new OvershootInterpolator(1.8F));
      AnimatorSet set = new AnimatorSet();
      // Timeline: the fade-in (0–400 ms) runs with the scale-up to 1.6 (0–350 ms), and each later
      // scale step starts when the previous X step ends: 1.6→0.85 runs 350–650 ms, 0.85→1.4 runs
      // 650–950 ms, and 1.4→1.0 runs 950–1350 ms.
      set.play(fadeIn).with(scaleXUp1).with(scaleYUp1);
      set.play(scaleXDown1).with(scaleYDown1).after(scaleXUp1);
      set.play(scaleXUp2).with(scaleYUp2).after(scaleXDown1);
      set.play(scaleXFinal).with(scaleYFinal).after(scaleXUp2);
      // The 600 ms from after(600L) adds to the spin's own 800 ms start delay, so the spin starts
      // about 1400 ms in and overshoots past 360 before settling.
      set.play(rotation).after(600L);
      set.addListener(new IconEntranceListener(visible, icon));
      set.start();
   }
}
