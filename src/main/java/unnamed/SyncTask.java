/*
 * Adds up today's foreground minutes per package from UsageStatsManager and posts them to
 * report_usage with the pairing key, device and day. The JSON text of the sorted totals serves as
 * a signature compared with what prefs recorded as sent for that day. The upload is skipped when
 * the signature matches and the run is not due, and the signature is recorded only after a
 * successful answer, so a failed upload is tried again on the next run.
 */
package unnamed;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;

import com.syroria.focusaction.Prefs;
import com.syroria.focusactionreactnative.blocker.BlockerService;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Kind 3: uploads today's minutes per app. An unchanged day is sent again only when due.
 */
public final class SyncTask implements Runnable {
    public final BlockerService service;
    public final boolean due;
    public final int kind;

    public SyncTask(BlockerService service, boolean due, int kind) {
        this.service = service;
        this.due = due;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Prefs prefs = service.prefs;
        String key = prefs.getKey();
        String deviceId = prefs.getDeviceId();
        UsageStatsManager usageStatsManager = service.getSystemService(UsageStatsManager.class);
        if (key == null || deviceId == null || usageStatsManager == null) {
            return;
        }
        LocalDate today = LocalDate.now();
        // Start of today in the device's time zone, matching the local date sent as p_day.
        long start = today.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        TreeMap<String, Long> minutes = new TreeMap<>();
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, start, System.currentTimeMillis());
        if (stats != null) {
            for (UsageStats usage : stats) {
                // Each entry is floored to whole minutes before entries of the same package are
                // summed, so 119 seconds counts as 1 and under 60 seconds is left out.
                long used = usage.getTotalTimeInForeground() / 60000L;
                if (used > 0) {
                    minutes.merge(usage.getPackageName(), used, Long::sum);
                }
            }
        }
        String day = today.toString();
        String signature = new JSONObject(minutes).toString();
        if (!due && signature.equals(prefs.usageSent(day))) {
            return;
        }
        try {
            HttpResult result = UnlockApi.postRpc("/rest/v1/rpc/report_usage", new JSONObject()
                    .put("p_key", key).put("p_device", deviceId).put("p_day", day).put("p_usage", new JSONObject(signature)));
            if (result != null && result.isSuccessful()) {
                prefs.markUsageSent(day, signature);
            }
        } catch (Exception ignored) {
        }
    }
}
