/*
 * Kind 1 submits the code; any other kind moves to step 4 only once the trimmed reason has three
 * characters, the same minimum the Next tap checks.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.syroria.focusactionreactnative.blocker.LockActivity;

import kotlin.text.StringsKt;

/** The keyboard's action: 0 Next on the reason, 1 Done on the code. */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final LockActivity activity;
    public final int kind;

    public EditorActionListener(LockActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (kind == 1) {
            activity.submitCode();
        } else if (StringsKt.trim(activity.reason).length() >= 3) {
            activity.step = 4;
            activity.render();
        }
        // Reports the action as handled even when a short reason leaves the step as it was.
        return true;
    }
}
