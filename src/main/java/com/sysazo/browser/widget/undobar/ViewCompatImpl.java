/*
 * Implements ViewCompat on the view's ViewPropertyAnimator, obtained once and reused by both
 * animations. Each animation cancels whatever is running first, and each sets its own interpolator
 * and listener, because settings persist on the shared animator.
 */
package com.sysazo.browser.widget.undobar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class ViewCompatImpl extends ViewCompat {
  public final ViewPropertyAnimator animator;

  public ViewCompatImpl(View view) {
    super(view);
    animator = view.animate();
  }

  @Override
  public void setAlpha(float alpha) {
    view.setAlpha(alpha);
  }

  @Override
  public void animateIn(long startDelay) {
    animator.cancel();
    // Starts at half size so the elastic curve grows the view to full size with a bounce.
    view.setScaleX(0.5f);
    view.setScaleY(0.5f);
    animator.scaleX(1).scaleY(1).alpha(1)
        .setDuration(1000)
        .setInterpolator(new Interpolator() {
          @Override
          public float getInterpolation(float input) {
            // elastic overshoot: decaying sine wave with period d
            float t=input;
            float d=0.4f;
            // Worked values with d = 0.4: at input 0 the sine term is sin(-π/2) = -1 and the
            // factor is 1, giving 0. At input 1 the result is about 2^-10 · sin(4.5π) + 1 ≈ 1.001.
            // In between, the value overshoots above 1 and settles.
            double r = Math.pow(2, -10 * input) * Math.sin((t - d / 4) * (2 * Math.PI)
                / d) + 1;
            return (float)r;

          }
        }).setListener(null);
  }

  @Override
  public void fadeOut(long duration, final AnimatorListener listener) {
    animator.cancel();
    // Resets the elastic interpolator that animateIn may have left on the animator.
    animator.setInterpolator(new LinearInterpolator());
    animator.alpha(0).setDuration(250)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            listener.onAnimationEnd();
          }
        });
  }
}
