/*
 * Runs one of two jobs chosen by kind. Kind 4 focuses the given view and asks for the soft
 * keyboard; any other kind posts the given JSON body to unlock_with_code and applies the answer on
 * the main thread through mainHandler. Success clears the typed code and reloads the blocker;
 * failure shows a message and keeps the code.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.syroria.focusaction.LockStatus;
import com.syroria.focusactionreactnative.blocker.LockActivity;

import java.time.OffsetDateTime;

import org.json.JSONObject;

/** 4: focus the input and show the keyboard; 5: send the typed code (on the worker). */
public final class NetworkTask implements Runnable {
    public final Object value;
    public final int kind;
    public final LockActivity activity;

    public NetworkTask(Object value, int kind, LockActivity activity) {
        this.value = value;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        LockActivity a = this.activity;
        if (kind == 4) {
            // For kind 4 value must be a View, for the other kind a JSONObject, or the casts
            // throw.
            View input = (View) value;
            input.requestFocus();
            InputMethodManager keyboard = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (keyboard != null) keyboard.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            return;
        }
        HttpResult result = UnlockApi.postRpc("/rest/v1/rpc/unlock_with_code", (JSONObject) value);
        a.mainHandler.post(() -> {
            // Cleared in both branches so another request can be started.
            a.requestInFlight = false;
            if (result != null && result.isSuccessful()) {
                LockStatus block = a.currentBlock();
                if (block != null && block.getPending() != null) a.lastRequestId = block.getPending().getId();
                a.code = "";
                a.forceCode = false;
                try {
                    JSONObject answer = new JSONObject(result.body);
                    // A null or missing opens_at leaves opensAt as it was; an ISO offset time
                    // becomes epoch milliseconds for the opening badge's countdown.
                    if (!answer.isNull("opens_at")) {
                        a.opensAt = OffsetDateTime.parse(answer.getString("opens_at")).toInstant().toEpochMilli();
                    }
                } catch (Exception ignored) {
                }
                a.reloadBlocker();
            } else {
                a.replyOk = false;
                String message = result != null ? result.errorMessage() : null;
                // The server's own message wins; a null result means no answer reached the app,
                // any other failure gets a generic text.
                a.aiReply = message != null ? message
                    : result == null ? "No internet — try again when you are online." : "Could not check the code.";
            }
            a.render();
        });
    }
}
