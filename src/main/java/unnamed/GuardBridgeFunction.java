package unnamed;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
                    args.getClass();
                    String str = (String) args[0];
                    GuardModule guardModule = this.module;
                    JSONObject json = null;
                    // Malformed JSON returns early, before any stored preference is touched.
                    try {
                        json = new JSONObject(str);
                    } catch (Exception unused) {
                    }
                    if (json == null) {
                        return Unit.INSTANCE;
                    }
                    SharedPreferences prefs = guardModule.requireContext().getSharedPreferences("guard", 0);
                    prefs.getClass();
                    int length;
                    String key = json.optString("key");
                    // isNull is checked because optString turns an explicit JSON null into the
                    // text "null", which would pass the length test. The key is kept at 8 to 200
                    // chars and the device id at 8 to 64 chars.
                    if (json.isNull("key") || 8 > (length = key.length()) || length >= 201) {
                        key = null;
                    }
                    int length2;
                    String deviceId = json.optString("deviceId");
                    if (json.isNull("deviceId") || 8 > (length2 = deviceId.length()) || length2 >= 65) {
                        deviceId = null;
                    }
                    // The two values are written or removed together, so a stored key never exists
                    // without a device id.
                    if (key != null && deviceId != null) {
                        prefs.edit().putString("key", key).apply();
                        prefs.edit().putString("device", deviceId).apply();
                    } else {
                        prefs.edit().remove("key").remove("device").apply();
                    }
                    JSONArray blocklist = json.optJSONArray("blocklist");
                    // A missing blocklist leaves the stored list unchanged. An empty array stores
                    // an empty string.
                    if (blocklist != null) {
                        int length3 = blocklist.length();
                        ArrayList lowered = new ArrayList(length3);
                        for (int i = 0; i < length3; i++) {
                            String entry = blocklist.optString(i);
                            entry.getClass();
                            // Locale.ROOT keeps lowercasing independent of the device language.
                            String lowerCase = entry.toLowerCase(Locale.ROOT);
                            lowerCase.getClass();
                            lowered.add(lowerCase);
                        }
                        ArrayList domains = new ArrayList();
                        for (Object obj : lowered) {
                            String domain = (String) obj;
                            Pattern pattern = Pattern.compile("[a-z0-9.-]{1,100}");
                            pattern.getClass();
                            domain.getClass();
                            if (pattern.matcher(domain).matches()) {
                                domains.add(obj);
                            }
                        }
                        prefs.edit().putString("blocklist", String.join(",", domains)).apply();
                    }
                    if (json.has("blockSites")) {
                        // Only changed when the key is present. A value that can't be read as a
                        // boolean falls back to true.
                        boolean optBoolean = json.optBoolean("blockSites", true);
                        prefs.edit().putBoolean("blockSites", optBoolean).apply();
                    }
                    JSONArray blockApps = json.optJSONArray("blockApps");
                    Map map = null;
                    if (blockApps != null) {
                        // LinkedHashMap keeps the input order. A repeated pkg keeps its first
                        // position and takes the last name given.
                        Map apps = new LinkedHashMap();
                        int length4 = blockApps.length();
                        for (int i2 = 0; i2 < length4; i2++) {
                            JSONObject app = blockApps.optJSONObject(i2);
                            if (app != null) {
                                String pkg = app.optString("pkg");
                                pkg.getClass();
                                // Package names must be 3 to 200 chars of [A-Za-z0-9._].
                                // Non-object entries and failing names are skipped.
                                Pattern pkgPattern = Pattern.compile("[A-Za-z0-9._]{3,200}");
                                pkgPattern.getClass();
                                if (pkgPattern.matcher(pkg).matches()) {
                                    String name = app.optString("name", pkg);
                                    name.getClass();
                                    apps.put(pkg, StringsKt.take(name, 60));
                                }
                            }
                        }
                        map = apps;
                    }
                    // Replaced only when blockApps was present. An empty array stores "{}".
                    if (map != null) {
                        prefs.edit().putString("blockApps", new JSONObject(map).toString()).apply();
                    }
                    boolean z = BlockerService.isRunning;
                    // apply() updates the in-memory preferences at once, so code run after this
                    // point in the same process sees the new values before the disk write
                    // finishes.
                    BlockerUpdater.update(guardModule.requireContext());
                    return Unit.INSTANCE;
                }
                case 1: {
                    Object[] args = (Object[]) p;
                    args.getClass();
                    String target = (String) args[0];
                    GuardModule guardModule = this.module;
                    Context ctx = guardModule.requireContext();
                    Uri parse = Uri.parse("package:" + ctx.getPackageName());
                    Intent intent;
                    // Unknown targets return without opening anything.
                    switch (target) {
                        case "overlay":
                            intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", parse);
                            break;
                        case "appinfo":
                            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", parse);
                            break;
                        case "battery": {
                            // Without the declared permission only the general settings page can be opened.
                            boolean generalSettings = false;
                            try {
                                // 4096 is PackageManager.GET_PERMISSIONS. If the lookup fails,
                                // generalSettings stays false and the per-app request intent is
                                // used.
                                String[] requested = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 4096).requestedPermissions;
                                boolean declared = requested != null && Arrays.asList(requested).contains("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                                generalSettings = !declared;
                            } catch (Exception unused2) {
                            }
                            if (generalSettings) {
                                intent = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                            } else {
                                intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", parse);
                            }
                            break;
                        }
                        case "usage":
                            intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
                            break;
                        case "notifications":
                            intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", ctx.getPackageName());
                            intent.getClass();
                            break;
                        default:
                            return Unit.INSTANCE;
                    }
                    // Try order: on API 29 and above, "usage" first tries the per-app usage
                    // screen, then the target intent, then the app details page as a final
                    // fallback.
                    List withTarget = CollectionsKt.plus(target.equals("usage") && Build.VERSION.SDK_INT >= 29 ? CollectionsKt.listOf(new Intent("android.settings.USAGE_ACCESS_SETTINGS", parse)) : CollectionsKt.emptyList(), intent);
                    Intent appDetails = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", parse);
                    List candidates = CollectionsKt.plus(withTarget, appDetails);
                    Activity activity = guardModule.getAppContext().currentActivity();
                    // Start the first intent that can be opened.
                    for (Object candidate : candidates) {
                        Intent intent2 = (Intent) candidate;
                        try {
                            if (activity != null) {
                                activity.startActivity(intent2);
                                // The first intent that starts ends the loop. A failing intent,
                                // such as one with no handling activity, falls through to the
                                // next. If all fail, nothing happens.
                                break;
                            }
                            // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is needed to start an
                            // activity from a non-Activity context.
                            ctx.startActivity(intent2.addFlags(268435456));
                            break;
                        } catch (Exception unused3) {
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 2: {
                    ((Object[]) p).getClass();
                    Context ctx2 = this.module.requireContext();
                    try {
                        // Never returns null. An unknown version or a failed lookup gives "".
                        String versionName = ctx2.getPackageManager().getPackageInfo(ctx2.getPackageName(), 0).versionName;
                        if (versionName != null) {
                            return versionName;
                        }
                    } catch (Exception unused4) {
                    }
                    return "";
                }
                case 3: {
                    ((Object[]) p).getClass();
                    GuardModule bridge = this.module;
                    if (new Prefs(bridge.requireContext()).guarding()) {
                        try {
                            // Start failures, such as background-start limits on newer Android
                            // versions, are swallowed.
                            bridge.requireContext().startService(new Intent(bridge.requireContext(), BlockerService.class));
                        } catch (Exception unused5) {
                        }
                    }
                    return Unit.INSTANCE;
                }
                case 4: {
                    ((Object[]) p).getClass();
                    Context ctx3 = this.module.requireContext();
                    JSONObject result = new JSONObject();
                    AppOpsManager aom = ctx3.getSystemService(AppOpsManager.class);
                    // Mode 0 is MODE_ALLOWED. Every other mode, including the default, counts as
                    // not granted.
                    boolean usageGranted = aom != null
                            && (Build.VERSION.SDK_INT >= 29
                            ? aom.unsafeCheckOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), ctx3.getPackageName())
                            : aom.checkOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), ctx3.getPackageName())) == 0;
                    JSONObject put = result.put("usage", usageGranted);
                    String enabled = Settings.Secure.getString(ctx3.getContentResolver(), "enabled_accessibility_services");
                    boolean web;
                    webCheck: {
                        // The setting is a colon-separated list of component names. Both the full
                        // and the short class form match, ignoring case. A null setting means no
                        // service is enabled.
                        if (enabled != null) {
                            String flatName = ctx3.getPackageName() + "/com.syroria.focusaction.WebGuardService";
                            List services = Arrays.asList(enabled.split(":"));
                            if (!services.isEmpty()) {
                                for (Object service : services) {
                                    String serviceName = (String) service;
                                    if (serviceName.equalsIgnoreCase(flatName) || serviceName.equalsIgnoreCase(ctx3.getPackageName() + "/.WebGuardService")) {
                                        web = true;
                                        break webCheck;
                                    }
                                }
                            }
                        }
                        web = false;
                    }
                    // webAvailable is always reported as false.
                    JSONObject put3 = put.put("web", web).put("webAvailable", false);
                    boolean batteryList = false;
                    try {
                        String[] requested = ctx3.getPackageManager().getPackageInfo(ctx3.getPackageName(), 4096).requestedPermissions;
                        boolean declared = requested != null && Arrays.asList(requested).contains("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                        // batteryList is true only when the permission is not declared. A failed
                        // lookup reports false.
                        batteryList = !declared;
                    } catch (Exception unused6) {
                    }
                    JSONObject put4 = put3.put("batteryList", batteryList);
                    boolean overlay = Settings.canDrawOverlays(ctx3);
                    JSONObject put5 = put4.put("overlay", overlay);
                    NotificationManager nm = ctx3.getSystemService(NotificationManager.class);
                    // Notifications count as enabled when the manager is unavailable.
                    boolean notif = true;
                    if (nm != null && !nm.areNotificationsEnabled()) {
                        notif = false;
                    }
                    JSONObject put6 = put5.put("notifications", notif);
                    boolean camera = ctx3.checkSelfPermission("android.permission.CAMERA") == 0;
                    JSONObject put7 = put6.put("camera", camera);
                    PowerManager pm = ctx3.getSystemService(PowerManager.class);
                    boolean battery = false;
                    if (pm != null && pm.isIgnoringBatteryOptimizations(ctx3.getPackageName())) {
                        battery = true;
                    }
                    JSONObject put8 = put7.put("battery", battery);
                    try {
                        // When the media listener service can't be found for this package, the
                        // "media" key is left out rather than set to false.
                        ctx3.getPackageManager().getServiceInfo(new ComponentName(ctx3, MediaListener.class), 0);
                    } catch (Exception unused7) {
                        String text = put8.toString();
                        text.getClass();
                        return text;
                    }
                    put8.put("media", MediaGuard.INSTANCE.allowed(ctx3));
                    String text2 = put8.toString();
                    text2.getClass();
                    return text2;
                }
                case 5: {
                    ((Object[]) p).getClass();
                    GuardModule guardModule = this.module;
                    long now = SystemClock.elapsedRealtime();
                    // Refresh runs at most once per 5000 ms. elapsedRealtime is monotonic, so
                    // wall-clock changes don't affect it. For example, after a refresh at 10000, a
                    // call at 14000 is skipped and a call at 15000 runs.
                    if (now - guardModule.lastRefresh >= 5000) {
                        guardModule.lastRefresh = now;
                        new Thread(new TaskRunnable2(8, guardModule)).start();
                    }
                    return Unit.INSTANCE;
                }
                default: {
                    ((Object[]) p).getClass();
                    GuardModule guardModule = this.module;
                    Iterable packages = LaunchableApps.listPackages(guardModule.requireContext());
                    ArrayList filtered = new ArrayList();
                    for (Object obj2 : packages) {
                        String packageName = (String) obj2;
                        // This app's own package is excluded from the list.
                        if (!Intrinsics.areEqual(packageName, guardModule.requireContext().getPackageName())) {
                            filtered.add(obj2);
                        }
                    }
                    ArrayList mapped = new ArrayList(filtered.size());
                    for (Object obj3 : filtered) {
                        String pkgName = (String) obj3;
                        Context ctx4 = guardModule.requireContext();
                        pkgName.getClass();
                        String appLabel;
                        try {
                            appLabel = ctx4.getPackageManager().getApplicationLabel(ctx4.getPackageManager().getApplicationInfo(pkgName, 0)).toString();
                        } catch (Exception unused8) {
                            // Packages that can't be resolved are shown under their package name.
                            appLabel = pkgName;
                        }
                        mapped.add(new Pair(pkgName, appLabel));
                    }
                    List sorted = CollectionsKt.sortedWith(mapped, new LabelComparator(3));
                    JSONArray arr = new JSONArray();
                    for (Object item : sorted) {
                        Pair pair = (Pair) item;
                        String pkg = (String) pair.getFirst();
                        String label = (String) pair.getSecond();
                        arr.put(new JSONObject().put("pkg", pkg).put("name", label));
                    }
                    return arr.toString();
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
