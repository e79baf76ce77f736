/*
 * Stores its fixed number of minutes in the activity, where the next partner or AI request reads
 * them.
 */
package unnamed;

import com.syroria.focusactionreactnative.blocker.LockActivity;

import kotlin.jvm.functions.Function0;

/** Picks a number of minutes on the lock screen. */
public final class MinuteChoiceListener implements Function0 {
    public final int minutes;
    public final int kind;
    public final LockActivity activity;

    public MinuteChoiceListener(int minutes, int kind, LockActivity activity) {
        this.minutes = minutes;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        activity.minutes = minutes;
        // Rendering right away shows the new amount without waiting for another change.
        activity.render();
        return null;
    }
}
