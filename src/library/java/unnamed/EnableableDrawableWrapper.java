/*
 * Wraps a drawable so that drawing, hotspot updates, state changes and visibility changes reach it
 * only while enabled is true. The flag starts false, so a new wrapper draws nothing until it is
 * enabled.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class EnableableDrawableWrapper extends DrawableWrapperBase {

  public boolean enabled;

  public EnableableDrawableWrapper(Drawable drawable) {
    super(drawable);
  }

  @Override
      public final void draw(Canvas canvas) {       if (enabled) super.draw(canvas);     }
  @Override
      public final void setHotspot(float x, float y) {       if (enabled) super.setHotspot(x, y);     }
  @Override
      public final void setHotspotBounds(int left, int top, int right, int bottom) {       if (enabled) super.setHotspotBounds(left, top, right, bottom);     }
  /**
   * When disabled, this reports no state change and the wrapped drawable keeps its old state; when
   * enabled, the call goes straight to wrapped rather than through the superclass.
   */
  @Override
      public final boolean setState(int[] stateSet) {       return enabled && wrapped.setState(stateSet);     }
  @Override
      public final boolean setVisible(boolean visible, boolean restart) {       return enabled && super.setVisible(visible, restart);     }
  }
