package unnamed;

import android.view.View;

import kotlin.jvm.functions.Function0;

/** Runs a button's action on a tap; every action code, including unknown ones, runs it exactly once. */
public final class ButtonClickListener implements View.OnClickListener {
    public final int action;
    public final Function0 callback;

    public ButtonClickListener(Function0 callback, int action) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        callback.invoke();
    }
}
