package unnamed;

import android.content.Context;

import com.syroria.focusaction.LockStatus;
import com.syroria.focusaction.Prefs;
import com.syroria.focusaction.TrustedClock;
import com.syroria.focusactionreactnative.blocker.BlockerService;

import kotlin.text.StringsKt;

import org.json.JSONObject;

/** Kind 1: fetches the lock snapshot on the worker and hands it to the service on its handler. */
public final class BlockerTask implements Runnable {
    public final BlockerService service;
    public final int kind;

    public BlockerTask(BlockerService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void run() {
        final LockStatus status = fetch(service, service.prefs);
        if (status != null) {
            service.handler.post(() -> service.status = status);
        }
    }

    /**
     * Fetches and saves the snapshot of the paired key and device, and re-anchors the clock. A
     * refused pairing is dropped; on a network failure the saved snapshot stays. Null unless a
     * snapshot came back.
     */
    public static LockStatus fetch(Context context, Prefs prefs) {
        String key = prefs.getKey();
        String deviceId = prefs.getDeviceId();
        if (key == null || deviceId == null || StringsKt.isBlank(key) || StringsKt.isBlank(deviceId)) {
            return null;
        }
        HttpResult result;
        try {
            result = UnlockApi.postRpc("/rest/v1/rpc/get_lock_status", new JSONObject().put("p_key", key).put("p_device", deviceId));
        } catch (Exception e) {
            return null;
        }
        if (result == null) {
            return null;
        }
        if (result.statusCode == 401 || result.statusCode == 403) {
            prefs.clearPairing();
            return null;
        }
        LockStatus status = result.isSuccessful() ? LockStatus.Companion.parse(result.body) : null;
        if (status != null) {
            prefs.setStatus(result.body);
            TrustedClock.INSTANCE.mark(context, prefs, result.serverTime);
        }
        return status;
    }
}
