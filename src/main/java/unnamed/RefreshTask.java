package unnamed;

import android.view.View;

import com.syroria.focusaction.LockStatus;
import com.syroria.focusaction.TrustedClock;
import com.syroria.focusactionreactnative.blocker.LockActivity;

import java.util.List;

/**
 * Every second on the lock screen: the countdown in the subtitle and the opening badge. Leaves
 * the lock screen once the lock has ended or its site is open.
 */
public final class RefreshTask implements Runnable {
    public final int kind;
    public final LockActivity activity;

    public RefreshTask(int kind, LockActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        LockActivity a = this.activity;
        long now = TrustedClock.INSTANCE.now(a, a.prefs);
        LockStatus block = a.currentBlock();
        long endsAt = block != null ? block.getLockEndsAt() : a.endsAt;
        List<String> open = block != null ? block.openNow(now) : null;
        if (endsAt <= now || open != null && (open.contains("") || open.contains(a.siteKey))) {
            a.finish();
            return;
        }
        a.subtitle.setText(endsAt > LockStatus.FOREVER_AFTER
            ? "Locked until the lock is ended"
            : "Unlocks in " + LockActivity.formatCountdown(a, endsAt - now));
        if (a.opensAt > now) {
            a.badge.setText("Opens in " + LockActivity.formatCountdown(a, a.opensAt - now));
            a.badge.setVisibility(View.VISIBLE);
        } else {
            a.badge.setVisibility(View.GONE);
        }
        a.mainHandler.postDelayed(this, 1000L);
    }
}
