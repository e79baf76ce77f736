/*
 * Sends an unlock-by-key request from the lock screen, then updates the screen with the outcome in
 * two steps. Kind 24 posts the JSON body, pulls a request id from the reply, saves it, marks the
 * unlock as pending and reloads the blocker, then queues a kind 25 task on the activity's main
 * handler carrying the id and the raw result. Kind 25 clears the in-flight flag and either
 * advances the screen to step 1 or sets a failure message, then renders.
 */
package unnamed;

import com.syroria.focusaction.Prefs;
import com.syroria.focusactionreactnative.blocker.LockActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One Runnable that carries many unrelated tasks: kind picks the case in run(), and the meaning
 * and type of target, payload and extra depend on it. Fields that don't match the kind's casts
 * fail with ClassCastException. The app's kinds 24 and 25 are built; the library's kinds stay
 * in src/library.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;

    public TaskRunnable(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 24:
                final JSONObject requestBody = (JSONObject) this.target;
                final LockActivity lockActivity = (LockActivity) this.payload;
                final String request = (String) this.extra;
                final HttpResult result = UnlockApi.postRpc("/rest/v1/rpc/ask_unlock_by_key", requestBody);
                String requestId;
                // A request id is kept only from a successful reply whose body is a JSON array
                // with an object first that holds a non-blank request_id; any other reply or a
                // parse exception leaves it null.
                if (result != null && result.isSuccessful()) {
                    try {
                        JSONObject first = new JSONArray(result.body).optJSONObject(0);
                        if (first != null) {
                            requestId = first.optString("request_id");
                            if (requestId == null || StringsKt.isBlank(requestId)) {
                                requestId = null;
                            }
                        } else {
                            requestId = null;
                        }
                    } catch (Exception parseError) {
                        requestId = null;
                    }
                } else {
                    requestId = null;
                }
                if (requestId != null) {
                    UnlockApi.saveRequest(requestId, request);
                    Prefs prefs = lockActivity.prefs;
                    if (prefs == null) {
                        // prefs must be set before this task runs; otherwise this throws instead
                        // of marking the request pending.
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    UnlockApi.markPending(prefs);
                    lockActivity.reloadBlocker();
                }
                // The follow-up is posted whether or not an id was found, so the screen leaves its
                // waiting state either way.
                lockActivity.mainHandler.post(new TaskRunnable(lockActivity, requestId, result, 25));
                return;
            case 25:
                LockActivity sender = (LockActivity) this.target;
                String sentRequestId = (String) this.payload;
                HttpResult sendResult = (HttpResult) this.extra;
                sender.requestInFlight = false;
                if (sentRequestId != null) {
                    sender.forceCode = true;
                    sender.reason = "";
                    sender.step = 1;
                } else {
                    sender.replyOk = false;
                    String reply = sendResult != null ? sendResult.errorMessage() : null;
                    // Message choice: the server's error text if there is any; no result at all
                    // gives the offline hint; a result without error text gives the generic
                    // failure.
                    sender.aiReply = reply == null ? sendResult == null ? "No internet \u2014 try again when you are online." : "Could not send the request." : reply;
                }
                sender.render();
                return;
        }
    }
}
