package unnamed;

import android.window.OnBackInvokedCallback;

import com.syroria.focusactionreactnative.blocker.LockActivity;

/** Back on API 33 and up: leaves the lock through the home screen. */
public final class BackInvokedHandler implements OnBackInvokedCallback {
    public final int kind;
    public final LockActivity activity;

    public BackInvokedHandler(int kind, LockActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onBackInvoked() {
        activity.goHome();
    }
}
