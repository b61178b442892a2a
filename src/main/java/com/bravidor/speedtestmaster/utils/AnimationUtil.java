/*
 * Plays a short "throw" animation on a view, then hides it and puts it back where it started. Four
 * keyframe holders run together in one 500 ms ObjectAnimator. Scale falls evenly from 1 to 0.5.
 * Translation moves step by step toward (moveX, moveY). A delayed runnable, timed to match the
 * animation, hides the view and undoes the motion.
 */
package com.bravidor.speedtestmaster.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

public class AnimationUtil {
  public static void showThrowTextEffect(View view, float moveX, float moveY) {
    // Each keyframe lowers scale by 0.05. So halfway through, at fraction 0.5, both axes are at
    // 0.75, and the view ends at half size.
    PropertyValuesHolder p0 = PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0, 1f), Keyframe.ofFloat(0.1f, 0.95f), Keyframe.ofFloat(0.2f, 0.9f), Keyframe.ofFloat(0.3f, 0.85f),
            Keyframe.ofFloat(0.4f, 0.8f), Keyframe.ofFloat(0.5f, 0.75f), Keyframe.ofFloat(0.6f, 0.7f), Keyframe.ofFloat(0.7f, 0.65f), Keyframe.ofFloat(0.8f, 0.6f), Keyframe.ofFloat(0.9f, 0.55f),
            Keyframe.ofFloat(1f, 0.5f));
    PropertyValuesHolder p1 = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0, 1f), Keyframe.ofFloat(0.1f, 0.95f), Keyframe.ofFloat(0.2f, 0.9f), Keyframe.ofFloat(0.3f, 0.85f),
            Keyframe.ofFloat(0.4f, 0.8f), Keyframe.ofFloat(0.5f, 0.75f), Keyframe.ofFloat(0.6f, 0.7f), Keyframe.ofFloat(0.7f, 0.65f), Keyframe.ofFloat(0.8f, 0.6f), Keyframe.ofFloat(0.9f, 0.55f),
            Keyframe.ofFloat(1f, 0.5f));

    // The view starts at 0.1 of the offset, not at zero, and reaches the full offset at fraction
    // 0.9. For moveX = 200 it goes from 20 to 200 by 450 ms and holds there for the last 50 ms.
    PropertyValuesHolder p2 = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, Keyframe.ofFloat(0, moveX * 0.1f), Keyframe.ofFloat(0.1f, moveX * 0.2f), Keyframe.ofFloat(0.2f, moveX * 0.3f),
            Keyframe.ofFloat(0.3f, moveX * 0.4f), Keyframe.ofFloat(0.4f, moveX * 0.5f), Keyframe.ofFloat(0.5f, moveX * 0.6f), Keyframe.ofFloat(0.6f, moveX * 0.7f), Keyframe.ofFloat(0.7f, moveX * 0.8f),
            Keyframe.ofFloat(0.8f, moveX * 0.9f), Keyframe.ofFloat(0.9f, moveX), Keyframe.ofFloat(1f, moveX));

    PropertyValuesHolder p3 = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, Keyframe.ofFloat(0, moveY * 0.1f), Keyframe.ofFloat(0.1f, moveY * 0.2f), Keyframe.ofFloat(0.2f, moveY * 0.3f),
            Keyframe.ofFloat(0.3f, moveY * 0.4f), Keyframe.ofFloat(0.4f, moveY * 0.5f), Keyframe.ofFloat(0.5f, moveY * 0.6f), Keyframe.ofFloat(0.6f, moveY * 0.7f), Keyframe.ofFloat(0.7f, moveY * 0.8f),
            Keyframe.ofFloat(0.8f, moveY * 0.9f), Keyframe.ofFloat(0.9f, moveY), Keyframe.ofFloat(1f, moveY));

    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, p0, p1, p2, p3).setDuration(500);
    // This runs after the same 500 ms as the animator. It hides the view before shifting it by
    // -moveX/-moveY, which sets the final translation of moveX back to zero, and restores scale to
    // 1, so the reset is never seen.
    view.postDelayed(() -> {
      view.setVisibility(View.INVISIBLE);
      view.animate().translationXBy(-moveX).translationYBy(-moveY).scaleX(1f).scaleY(1f);
    }, 500);
    // The view is made visible before the animation starts, because the previous run left it
    // INVISIBLE.
    view.setVisibility(View.VISIBLE);
    objectAnimator.start();
  }
}
