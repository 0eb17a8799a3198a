/*
 * Holds a view and declares alpha, fade-out and animate-in operations for it; ViewCompatImpl
 * supplies them.
 */
package com.sysazo.browser.widget.undobar;

import android.view.View;

public abstract class ViewCompat {
  public final View view;

  public ViewCompat(View view) {
    this.view = view;
  }

  /**
   * Called once a fade-out has finished.
   */
  public interface AnimatorListener{
    void onAnimationEnd();
  }

  public abstract void setAlpha(float alpha);

  public abstract void fadeOut(long duration, AnimatorListener listener);

  public abstract void animateIn(long duration);
}
