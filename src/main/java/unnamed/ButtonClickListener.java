package unnamed;

import android.view.View;

import com.syroria.focusactionreactnative.blocker.LockActivity;

import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * Dispatches on an action code, but every code, including unknown ones, invokes the callback
 * exactly once.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final int action;
    public final Function0 callback;

    public ButtonClickListener(Function0 clickAction, int i) {
        this.action = i;
        this.callback = clickAction;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        Function0 clickAction = this.callback;
        // In cases 0 and 1, reading MINUTE_OPTIONS initializes LockActivity before the callback
        // runs.
        switch (i) {
            case 0:
                List<Integer> list = LockActivity.MINUTE_OPTIONS;
                clickAction.invoke();
                break;
            case 1:
                List<Integer> list2 = LockActivity.MINUTE_OPTIONS;
                clickAction.invoke();
                break;
            default:
                clickAction.invoke();
                break;
        }
    }
}
