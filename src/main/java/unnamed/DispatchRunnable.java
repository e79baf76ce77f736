package unnamed;

import com.syroria.focusactionreactnative.blocker.LockActivity;

/** 24: after the AI opened the site, reload the lock so the screen sees it open and leaves. */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final LockActivity activity;

    public DispatchRunnable(int kind, LockActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.reloadBlocker();
    }
}
