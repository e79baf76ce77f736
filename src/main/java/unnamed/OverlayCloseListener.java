package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

/**
 * "Close the floating window": takes the overlay away for a while, so the floating window under
 * it can be closed. A lock request before the deadline keeps it away.
 */
public final class OverlayCloseListener implements View.OnClickListener {
    public static final long CLOSE_TIME_MS = 10000L;
    public final Context context;

    public OverlayCloseListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        LockOverlay.lockUntilMillis = SystemClock.elapsedRealtime() + CLOSE_TIME_MS;
        LockOverlay.removeOverlay(context);
    }
}
