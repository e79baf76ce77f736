/*
 * Handles the native side of the guard module's bridge calls. Each instance is bound to one
 * GuardModule and one kind. invoke receives the call arguments as an Object array, reads any
 * string it needs from index 0, and returns Unit, a plain string or a JSON string. Kind 0 persists
 * settings in the private "guard" SharedPreferences and then calls BlockerUpdater. Kinds 3 and 5
 * start background work only when their guard conditions hold. Most lookups that can fail are
 * wrapped and ignored, so the caller gets a fallback result instead of an error.
 */
package unnamed;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;

import com.syroria.focusaction.MediaGuard;
import com.syroria.focusaction.MediaListener;
import com.syroria.focusaction.Prefs;
import com.syroria.focusactionreactnative.blocker.BlockerService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One bridge function per kind. 0 applies settings JSON, 1 opens a settings screen, 2 returns the
 * version name, 3 starts the blocker service, 4 reports permission status as JSON, 5 starts a
 * throttled refresh, and any other kind lists the apps the launcher can open.
 */
public final class GuardBridgeFunction implements Function1 {
    // Selects which bridge function this instance runs.
    public final int kind;
    /**
     * Supplies the context, the current activity and the lastRefresh timestamp that kind 5 both
     * reads and writes.
     */
    public final GuardModule module;

    public GuardBridgeFunction(GuardModule module, int kind) {
        this.kind = kind;
        this.module = module;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p) {
        // JSONException is checked; any throwable is passed on unchanged.
        try {
            switch (this.kind) {
                case 0: {
                    Object[] args = (Object[]) p;
                    String config = (String) args[0];
                    GuardModule guardModule = this.module;
                    JSONObject json = null;
                    try {
                        // A null or malformed argument throws here and the exception is ignored,
                        // so nothing is stored and the blocker is not updated.
                        json = new JSONObject(config);
                    } catch (Exception ignored) {
                    }
                    if (json == null) {
                        return Unit.INSTANCE;
                    }
                    // Every value below goes to this one private preferences file, and each value
                    // is written with its own apply call.
                    SharedPreferences prefs = guardModule.requireContext().getSharedPreferences("guard", Context.MODE_PRIVATE);
                    String key = json.optString("key");
                    // A missing key gives "" from optString and fails the length test, and isNull
                    // also rejects an explicit JSON null. Accepted keys are 8 to 200 characters
                    // long, so a 7-character key is discarded.
                    if (json.isNull("key") || key.length() < 8 || key.length() > 200) {
                        key = null;
                    }
                    String deviceId = json.optString("deviceId");
                    if (json.isNull("deviceId") || deviceId.length() < 8 || deviceId.length() > 64) {
                        deviceId = null;
                    }
                    // The key and device id are stored only as a pair. If either one is invalid,
                    // both stored values are removed, so no half-valid pair is left behind.
                    if (key != null && deviceId != null) {
                        prefs.edit().putString("key", key).apply();
                        prefs.edit().putString("device", deviceId).apply();
                    } else {
                        prefs.edit().remove("key").remove("device").apply();
                    }
                    // A missing or non-array blocklist leaves the stored list untouched; otherwise
                    // the stored list is fully replaced.
                    JSONArray blocklist = json.optJSONArray("blocklist");
                    if (blocklist != null) {
                        ArrayList<String> lowered = new ArrayList<>(blocklist.length());
                        for (int i = 0; i < blocklist.length(); i++) {
                            // Locale.ROOT makes the lowercasing independent of the device
                            // language. optString turns a non-string entry into its text form.
                            lowered.add(blocklist.optString(i).toLowerCase(Locale.ROOT));
                        }
                        ArrayList<String> domains = new ArrayList<>();
                        for (String domain : lowered) {
                            Pattern pattern = Pattern.compile("[a-z0-9.-]{1,100}");
                            // Only entries of 1 to 100 characters drawn from lowercase letters,
                            // digits, dot and hyphen are kept. For example, "Example.com" survives
                            // as "example.com", while "a b.com" or an empty entry is dropped
                            // silently.
                            if (pattern.matcher(domain).matches()) {
                                domains.add(domain);
                            }
                        }
                        // The list is stored as one comma-joined string, so an empty array, or one
                        // with only invalid entries, stores "".
                        prefs.edit().putString("blocklist", String.join(",", domains)).apply();
                    }
                    if (json.has("blockSites")) {
                        // The flag is written only when the key exists; a value that cannot be
                        // read as a boolean falls back to true.
                        prefs.edit().putBoolean("blockSites", json.optBoolean("blockSites", true)).apply();
                    }
                    JSONArray blockApps = json.optJSONArray("blockApps");
                    // Replaced only when blockApps is present. An empty array stores "{}".
                    if (blockApps != null) {
                        Map<String, String> apps = new LinkedHashMap<>();
                        for (int i = 0; i < blockApps.length(); i++) {
                            JSONObject app = blockApps.optJSONObject(i);
                            if (app != null) {
                                // A missing pkg yields "", which fails the 3-character minimum, so
                                // that entry is skipped.
                                String pkg = app.optString("pkg");
                                Pattern pkgPattern = Pattern.compile("[A-Za-z0-9._]{3,200}");
                                if (pkgPattern.matcher(pkg).matches()) {
                                    // The display name defaults to the package name and is cut to
                                    // 60 characters. A repeated pkg replaces the earlier name but
                                    // keeps its first position in the LinkedHashMap.
                                    apps.put(pkg, StringsKt.take(app.optString("name", pkg), 60));
                                }
                            }
                        }
                        prefs.edit().putString("blockApps", new JSONObject(apps).toString()).apply();
                    }
                    // Called once after all writes, including when only the key and device id were
                    // handled.
                    BlockerUpdater.update(guardModule.requireContext());
                    return Unit.INSTANCE;
                }
                case 1: {
                    Object[] args = (Object[]) p;
                    String target = (String) args[0];
                    GuardModule guardModule = this.module;
                    Context ctx = guardModule.requireContext();
                    // The package URI points the app-specific settings screens at this app.
                    Uri packageUri = Uri.parse("package:" + ctx.getPackageName());
                    Intent intent;
                    switch (target) {
                        case "overlay":
                            intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", packageUri);
                            break;
                        case "appinfo":
                            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri);
                            break;
                        case "battery": {
                            // Without the declared permission only the general settings page can be opened.
                            boolean generalSettings = false;
                            try {
                                // If the lookup fails, generalSettings stays false and the per-app
                                // request intent is used.
                                String[] requested = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                                boolean declared = requested != null && Arrays.asList(requested).contains("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                                generalSettings = !declared;
                            } catch (Exception ignored) {
                            }
                            if (generalSettings) {
                                intent = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                            } else {
                                intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", packageUri);
                            }
                            break;
                        }
                        case "usage":
                            intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                            break;
                        case "notifications":
                            // This screen receives the package as an extra rather than as a data
                            // URI.
                            intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", ctx.getPackageName());
                            break;
                        default:
                            // An unrecognized target opens nothing.
                            return Unit.INSTANCE;
                    }
                    // The candidates come in a fixed order. For "usage" on API 29 and above, a
                    // usage-access intent carrying the package URI comes first. The chosen intent
                    // follows, and the app details screen is the last resort. For "appinfo" the
                    // details intent therefore appears twice.
                    List<Intent> withTarget = CollectionsKt.plus(target.equals("usage") && Build.VERSION.SDK_INT >= 29 ? CollectionsKt.listOf(new Intent("android.settings.USAGE_ACCESS_SETTINGS", packageUri)) : CollectionsKt.emptyList(), intent);
                    Intent appDetails = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", packageUri);
                    List<Intent> candidates = CollectionsKt.plus(withTarget, appDetails);
                    // When currentActivity is null, each candidate is started from the context
                    // instead.
                    Activity activity = guardModule.getAppContext().currentActivity();
                    // Start the first intent that can be opened.
                    for (Intent candidate : candidates) {
                        try {
                            if (activity != null) {
                                // The loop stops after the first start that does not throw. An
                                // exception, such as ActivityNotFoundException when no activity
                                // handles the intent, moves on to the next candidate.
                                activity.startActivity(candidate);
                                break;
                            }
                            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                            // non-Activity context.
                            ctx.startActivity(candidate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            break;
                        } catch (Exception ignored) {
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 2: {
                    ((Object[]) p).getClass();
                    Context ctx = this.module.requireContext();
                    try {
                        String versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
                        if (versionName != null) {
                            return versionName;
                        }
                    } catch (Exception ignored) {
                    }
                    // A null version name or a failed lookup both return an empty string rather
                    // than null.
                    return "";
                }
                case 3: {
                    ((Object[]) p).getClass();
                    GuardModule bridge = this.module;
                    // The service is started only while Prefs reports guarding; otherwise the call
                    // does nothing. A failed startService, for example one the platform refuses in
                    // the background, is ignored.
                    if (new Prefs(bridge.requireContext()).guarding()) {
                        try {
                            bridge.requireContext().startService(new Intent(bridge.requireContext(), BlockerService.class));
                        } catch (Exception ignored) {
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 4: {
                    ((Object[]) p).getClass();
                    Context ctx = this.module.requireContext();
                    // Each status becomes a boolean key in one JSON object, which is returned as a
                    // string.
                    JSONObject result = new JSONObject();
                    AppOpsManager aom = ctx.getSystemService(AppOpsManager.class);
                    // Every mode but MODE_ALLOWED, including the default, counts as not granted.
                    boolean usageGranted = aom != null
                            && (Build.VERSION.SDK_INT >= 29
                            ? aom.unsafeCheckOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), ctx.getPackageName())
                            : aom.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), ctx.getPackageName())) == AppOpsManager.MODE_ALLOWED;
                    result.put("usage", usageGranted);
                    // The setting lists enabled accessibility services as colon-separated
                    // component names. A null value means none are enabled, so web stays false.
                    String enabled = Settings.Secure.getString(ctx.getContentResolver(), "enabled_accessibility_services");
                    boolean web;
                    webCheck: {
                        if (enabled != null) {
                            String flatName = ctx.getPackageName() + "/com.syroria.focusaction.WebGuardService";
                            for (String serviceName : enabled.split(":")) {
                                // Both the full and the shortened component name forms are
                                // accepted, ignoring case, because either form can appear in the
                                // list.
                                if (serviceName.equalsIgnoreCase(flatName) || serviceName.equalsIgnoreCase(ctx.getPackageName() + "/.WebGuardService")) {
                                    web = true;
                                    break webCheck;
                                }
                            }
                        }
                        web = false;
                    }
                    // webAvailable is always reported as false.
                    result.put("web", web).put("webAvailable", false);
                    boolean batteryList = false;
                    try {
                        String[] requested = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                        boolean declared = requested != null && Arrays.asList(requested).contains("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                        // batteryList is true only when the lookup succeeds and the permission is
                        // not declared; a failed lookup reports false.
                        batteryList = !declared;
                    } catch (Exception ignored) {
                    }
                    result.put("batteryList", batteryList);
                    boolean overlay = Settings.canDrawOverlays(ctx);
                    result.put("overlay", overlay);
                    NotificationManager nm = ctx.getSystemService(NotificationManager.class);
                    // notif starts as true and becomes false only when a NotificationManager
                    // exists and reports notifications disabled.
                    boolean notif = true;
                    if (nm != null && !nm.areNotificationsEnabled()) {
                        notif = false;
                    }
                    result.put("notifications", notif);
                    boolean camera = ctx.checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
                    result.put("camera", camera);
                    PowerManager pm = ctx.getSystemService(PowerManager.class);
                    boolean battery = false;
                    // battery stays false when no PowerManager is available.
                    if (pm != null && pm.isIgnoringBatteryOptimizations(ctx.getPackageName())) {
                        battery = true;
                    }
                    result.put("battery", battery);
                    try {
                        // If the MediaListener service cannot be found, the result is returned
                        // without a "media" key. Callers must therefore treat a missing key
                        // separately from false.
                        ctx.getPackageManager().getServiceInfo(new ComponentName(ctx, MediaListener.class), 0);
                    } catch (Exception ignored) {
                        return result.toString();
                    }
                    result.put("media", MediaGuard.INSTANCE.allowed(ctx));
                    return result.toString();
                }
                case 5: {
                    ((Object[]) p).getClass();
                    GuardModule guardModule = this.module;
                    long now = SystemClock.elapsedRealtime();
                    // Throttles refreshes to at most one per 5000 ms of elapsedRealtime, which
                    // counts from boot and ignores wall-clock changes. For example, a call 3000 ms
                    // after the last run does nothing, while one at 5000 ms runs and becomes the
                    // new baseline.
                    if (now - guardModule.lastRefresh >= 5000) {
                        guardModule.lastRefresh = now;
                        // The refresh runs on a new thread, so the bridge call returns at once.
                        new Thread(new TaskRunnable2(8, guardModule)).start();
                    }
                    return Unit.INSTANCE;
                }
                default: {
                    ((Object[]) p).getClass();
                    GuardModule guardModule = this.module;
                    Iterable<String> packages = LaunchableApps.listPackages(guardModule.requireContext());
                    ArrayList<String> filtered = new ArrayList<>();
                    for (String packageName : packages) {
                        // The app itself is left out of the list.
                        if (!Intrinsics.areEqual(packageName, guardModule.requireContext().getPackageName())) {
                            filtered.add(packageName);
                        }
                    }
                    ArrayList<Pair<String, String>> mapped = new ArrayList<>(filtered.size());
                    for (String pkgName : filtered) {
                        Context ctx = guardModule.requireContext();
                        String appLabel;
                        try {
                            // A package whose application info cannot be read keeps its package
                            // name as the label.
                            appLabel = ctx.getPackageManager().getApplicationLabel(ctx.getPackageManager().getApplicationInfo(pkgName, 0)).toString();
                        } catch (Exception ignored) {
                            appLabel = pkgName;
                        }
                        mapped.add(new Pair<>(pkgName, appLabel));
                    }
                    List<Pair<String, String>> sorted = CollectionsKt.sortedWith(mapped, new LabelComparator(3));
                    JSONArray arr = new JSONArray();
                    for (Pair<String, String> pair : sorted) {
                        String pkg = pair.getFirst();
                        String label = pair.getSecond();
                        // Each entry uses the same "pkg" and "name" fields that kind 0 reads from
                        // blockApps, so a listed app can be sent back unchanged.
                        arr.put(new JSONObject().put("pkg", pkg).put("name", label));
                    }
                    return arr.toString();
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
     * RuntimeException return type exists only so the call site can write throw and satisfy flow
     * analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
