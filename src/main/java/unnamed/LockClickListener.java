/*
 * Applies each lock screen tap to the shared fields of its LockActivity, then calls render to
 * redraw from them. Kinds 0 and 1 build a request from the pairing key, device, mode, picked site,
 * minutes and trimmed reason, set requestInFlight and run the network call on the worker. A tap
 * while requestInFlight is set, or without a pairing, does nothing. The other kinds move a.step
 * between 1 and 4, switch the mode or leave the screen.
 */
package unnamed;

import android.content.Intent;

import com.syroria.focusactionreactnative.blocker.LockActivity;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import org.json.JSONObject;

/**
 * The lock screen's taps, chosen by kind: 0 ask my partner, 1 ask the AI, 2 unlock, 3 back,
 * 4 next, 5 home screen, 6 open the app, 7 unlock an app or website, 8 end the whole lock.
 */
public final class LockClickListener implements Function0 {
    public final LockActivity activity;
    public final int kind;

    public LockClickListener(LockActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        LockActivity a = this.activity;
        try {
            switch (this.kind) {
                case 0: {
                    String key = a.prefs.getKey();
                    String device = a.prefs.getDeviceId();
                    if (key == null || device == null || a.requestInFlight) break;
                    // Ending the whole lock names no site, so p_site goes as JSON null.
                    String site = a.mode.equals("end") ? null : a.pickedSite;
                    String reason = StringsKt.trim(a.reason).toString();
                    JSONObject body = new JSONObject().put("p_key", key).put("p_device", device)
                        .put("p_kind", a.mode).put("p_site", site == null ? JSONObject.NULL : site)
                        .put("p_minutes", a.minutes).put("p_reason", reason);
                    // What the request asks, kept to show it as pending until the next fetch.
                    JSONObject request = new JSONObject().put("kind", a.mode).put("site", site == null ? JSONObject.NULL : site)
                        .put("minutes", a.minutes).put("reason", reason).put("approver", "partner");
                    a.requestInFlight = true;
                    a.aiReply = "";
                    a.render();
                    a.worker.execute(new TaskRunnable(body, a, request.toString(), 24));
                    break;
                }
                case 1: {
                    String key = a.prefs.getKey();
                    String device = a.prefs.getDeviceId();
                    String site = a.pickedSite;
                    // The AI is asked about one picked site, so unlike kind 0 a missing pick also
                    // stops the tap.
                    if (key == null || device == null || site == null || a.requestInFlight) break;
                    // Minutes, site and reason are captured here and passed on with the reply, so
                    // edits on the screen while waiting do not change them.
                    int minutes = a.minutes;
                    String reason = StringsKt.trim(a.reason).toString();
                    JSONObject body = new JSONObject().put("p_key", key).put("p_device", device)
                        .put("p_site", site).put("p_minutes", minutes).put("p_reason", reason);
                    a.requestInFlight = true;
                    a.aiReply = "";
                    a.render();
                    a.worker.execute(() -> {
                        HttpResult result = UnlockApi.postRpc("/rest/v1/rpc/ask_ai_unlock", body);
                        JSONObject reply = null;
                        if (result != null && result.isSuccessful()) {
                            try {
                                reply = new JSONObject(result.body);
                            } catch (Exception ignored) {
                            }
                        }
                        // A failed call, an error status or a body that is not JSON all read as
                        // not approved; a code is taken only from an approved reply whose code is
                        // present and not null.
                        boolean approved = reply != null && reply.optBoolean("approved");
                        String code = approved && reply.has("code") && !reply.isNull("code") ? reply.optString("code") : null;
                        a.mainHandler.post(new AiReplyRunnable(a, result, reply, approved, code, minutes, site, reason));
                    });
                    break;
                }
                case 2:
                    a.submitCode();
                    break;
                case 3:
                    // Back from "Why" in end mode skips the "Which" step it never showed.
                    a.step = a.step == 3 && a.mode.equals("end") ? 1 : Math.max(1, a.step - 1);
                    a.aiReply = "";
                    a.render();
                    break;
                case 4:
                    // Leaving the Why step needs a trimmed reason of at least three characters;
                    // step 4 is the last, so Next there stays on 4.
                    if (a.step == 3 && StringsKt.trim(a.reason).length() < 3) break;
                    a.step = Math.min(4, a.step + 1);
                    a.aiReply = "";
                    a.render();
                    break;
                case 5:
                    a.goHome();
                    break;
                case 6: {
                    // Opens this app's own launcher entry and closes the lock screen; with no
                    // launch intent the tap does nothing.
                    Intent launch = a.getPackageManager().getLaunchIntentForPackage(a.getPackageName());
                    if (launch != null) {
                        a.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        a.finish();
                    }
                    break;
                }
                case 7:
                    // Site mode opens at step 2, the site choice; the default case below sets end
                    // mode at step 3 and skips it.
                    a.mode = "site";
                    a.step = 2;
                    a.render();
                    break;
                // Any kind above 7 lands here, not only 8.
                default:
                    a.mode = "end";
                    a.step = 3;
                    a.render();
                    break;
            }
        } catch (org.json.JSONException e) {
            // invoke cannot declare JSONException, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return null;
    }
}
