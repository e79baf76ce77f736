/*
 * Passes each animator duration scale change into field g of the host's X object, cast to sa.
 */
package unnamed;

import android.animation.ValueAnimator;

public final class DurationScaleListener implements ValueAnimator.DurationScaleChangeListener {
   public final ny3 host;

   public DurationScaleListener(ny3 host) {
      this.host = host;
   }

   @Override
   public final void onChanged(float scale) {
      ((sa)this.host.X).g = scale;
   }
}
