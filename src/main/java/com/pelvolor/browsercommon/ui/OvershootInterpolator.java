/*
 * Interpolator that eases past the target and back. With t = f - 1 and tension T it returns
 * (1+T)t³ + Tt² + 1, so f=0 gives 0 and f=1 gives 1. With T=1.3, f=0.5 gives 1.0375.
 */
package com.pelvolor.browsercommon.ui;

import android.view.animation.Interpolator;

final class OvershootInterpolator implements Interpolator {
  private float tension;

  public OvershootInterpolator() {
    tension = 1.3F;
  }

  public final void disableTension() {
    // With tension 0 the curve is a plain cubic ease-out with no overshoot.
    tension = 0.0F;
  }

  public final void setTension(int i) {
    // The default 1.3 is divided by i, so setTension(2) gives 0.65. Zero or a negative count keeps
    // 1.3.
    tension = i > 0 ? 1.3F / (float)i : 1.3F;
  }

  @Override
  public final float getInterpolation(float f) {
    f -= 1.0F;
    return f * (f * ((1.0F + tension) * f + tension)) + 1.0F;
  }
}
