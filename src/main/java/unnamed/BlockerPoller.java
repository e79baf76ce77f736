/*
 * Runs one of two self-rescheduling loops on the blocking service's handler, chosen by mode. Mode
 * 0 pauses playing or buffering media sessions whose package the service's active monitor matches,
 * every 300 ms, and stops once activeMonitor is null. Any other mode is the main tick: it
 * schedules fetch and sync tasks and decides from the lock status and trusted clock whether
 * blocking is on. If it is, the tick finds the foreground app from usage events, updates
 * per-package state on the service and shows the overlay or lock screen. It re-runs after 800 ms
 * while blocking, 5 s otherwise, and sets or clears activeMonitor.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import com.syroria.focusaction.LockStatus;
import com.syroria.focusaction.MediaGuard;
import com.syroria.focusaction.MediaListener;
import com.syroria.focusaction.Prefs;
import com.syroria.focusaction.TrustedClock;
import com.syroria.focusactionreactnative.blocker.BlockerService;
import com.syroria.focusactionreactnative.blocker.LockActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class BlockerPoller implements Runnable {
    /**
     * 0 selects the media-pause loop; every other value selects the main blocking tick.
     */
    public final int mode;
    public final BlockerService service;

    public BlockerPoller(BlockerService blockerService, int mode) {
        this.mode = mode;
        this.service = blockerService;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                {
                    // Pauses media playback of blocked apps
                    ActivityMonitor currentActivityMonitor = service.activeMonitor;
                    // Only this branch reschedules mode 0, so the loop ends once the main tick
                    // sets activeMonitor to null.
                    if (currentActivityMonitor != null) {
                        pauseMedia: {
                            // When MediaGuard disallows it, the manager is missing or session
                            // access throws, pausing is skipped for this pass but the loop still
                            // reschedules below.
                            if (MediaGuard.INSTANCE.allowed(service)) {
                                MediaSessionManager mediaSessionManager = service.getSystemService(MediaSessionManager.class);
                                if (mediaSessionManager != null) {
                                    List<MediaController> activeSessions;
                                    try {
                                        // The MediaListener component is passed as the
                                        // notification listener that session access is checked
                                        // against; a SecurityException ends only this pass.
                                        activeSessions = mediaSessionManager.getActiveSessions(new ComponentName(service, MediaListener.class));
                                    } catch (SecurityException securityException) {
                                        break pauseMedia;
                                    }
                                    for (MediaController controller : activeSessions) {
                                        PlaybackState playbackState = controller.getPlaybackState();
                                        if (playbackState != null) {
                                            int state = playbackState.getState();
                                            // Only playing and buffering lead to a pause. Null
                                            // or other states are skipped.
                                            if (state != PlaybackState.STATE_PLAYING && state != PlaybackState.STATE_BUFFERING) {
                                                continue;
                                            }
                                            String packageName = controller.getPackageName();
                                            if (currentActivityMonitor.invoke(packageName)) {
                                                try {
                                                    // A failure to pause one session is swallowed, so
                                                    // the remaining sessions are still tried.
                                                    controller.getTransportControls().pause();
                                                } catch (Exception exception) {}
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        service.handler.postDelayed(this, 300L);
                    }
                    return;
                }
            default:
                {
                    long now = SystemClock.elapsedRealtime();
                    long lastFetchAt = service.lastFetchAt;
                    // Uses elapsedRealtime, so wall-clock changes have no effect. A fetch runs on
                    // the first tick (0) and then at most once per 30 s.
                    if (lastFetchAt == 0L || now - lastFetchAt > 30000L) {
                        service.lastFetchAt = now;
                        // The fetch runs as BlockerTask mode 1 on the service's executor, not on
                        // this handler thread.
                        service.executor.execute(new BlockerTask(service, 1));
                    }
                    LockStatus status = service.status;
                    // Usage syncing needs a status with tracking on; with no status it is skipped.
                    if (status != null && status.getTrackUsage()) {
                        long lastResendAt = service.lastResendAt;
                        // A resend of the day's usage is due if there has never been one, or more
                        // than 600000 ms (10 min) have passed.
                        boolean resendDue = lastResendAt == 0L || now - lastResendAt > 600000L;
                        PowerManager powerManager;
                        // Sync runs at most once per 60 s, and only while the device is
                        // interactive, unless a resend is due.
                        boolean syncDue = now - service.lastSyncAt > 60000L
                                && (powerManager = service.getSystemService(PowerManager.class)) != null
                                && powerManager.isInteractive();
                        if (resendDue || syncDue) {
                            if (resendDue) {
                                // lastSyncAt moves on every sync, but lastResendAt only when a
                                // resend was due.
                                service.lastResendAt = now;
                            }
                            service.lastSyncAt = now;
                            // The task gets resendDue, so one tick can request both a routine sync
                            // and a full resend.
                            service.executor.execute(new SyncTask(service, resendDue, 3));
                        }
                    }
                    Prefs prefs = service.prefs;
                    if (prefs == null) {
                        // An unset prefs field throws here, as a Kotlin lateinit read would.
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // serverNow comes from TrustedClock, not the device clock, and is the time
                    // used for the lock decisions, lockedSite lookups and lock-screen throttling
                    // below.
                    long serverNow = TrustedClock.INSTANCE.now(service, prefs);
                    LockStatus block = service.status;
                    // No status means not blocking.
                    boolean blocking = block != null && block.active(serverNow);
                    if (block != null) {
                        // Notifications are refreshed on every tick that has a status, whether or
                        // not blocking is on.
                        service.updateNotifications(block);
                    }
                    if (!blocking) {
                        Prefs pairingPrefs = service.prefs;
                        if (pairingPrefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        String key = pairingPrefs.getKey();
                        // When not blocking and the key or device id is missing or blank, the
                        // service stops and does not reschedule.
                        if (key == null || StringsKt.isBlank(key)) {
                            service.stopSelf();
                            return;
                        }
                        String deviceId = pairingPrefs.getDeviceId();
                        if (deviceId == null || StringsKt.isBlank(deviceId)) {
                            service.stopSelf();
                            return;
                        }
                    }
                    if (blocking) {
                        HashMap<String, Long> visibleSince = service.visibleSince;
                        HashSet<String> killedPackages = service.killedPackages;
                        HashMap<String, Integer> packageEvents = service.packageEvents;
                        // Names from the status take precedence; the prefs map is used only when
                        // the status has none.
                        Map<String, String> siteNames = block.getBlockApps();
                        if (siteNames == null) {
                            Prefs namePrefs = service.prefs;
                            if (namePrefs == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                throw null;
                            }
                            siteNames = namePrefs.getBlockApps();
                        }
                        // A new monitor is built each tick from this tick's status, names and
                        // time, and its invoke result is the test used throughout for whether a
                        // package counts as blocked.
                        ActivityMonitor monitor = new ActivityMonitor(service, block, siteNames, serverNow);
                        // Usage queries use wall-clock time, unlike the elapsedRealtime timers
                        // used for throttling.
                        long currentTimeMillis = System.currentTimeMillis();
                        AppOpsManager appOpsManager = service.getSystemService(AppOpsManager.class);
                        String foreground;
                        foregroundLookup: {
                            // Any op result other than MODE_ALLOWED means no usage access, so
                            // foreground stays null.
                            if (appOpsManager == null || (Build.VERSION.SDK_INT >= 29
                                    ? appOpsManager.unsafeCheckOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), service.getPackageName())
                                    : appOpsManager.checkOpNoThrow("android:get_usage_stats",
                                    android.os.Process.myUid(), service.getPackageName())) != AppOpsManager.MODE_ALLOWED) {
                                foreground = null;
                            } else {
                                UsageStatsManager usageStatsManager = service.getSystemService(UsageStatsManager.class);
                                if (usageStatsManager == null) {
                                    // Without a UsageStatsManager, the last known foreground
                                    // package is reused.
                                    foreground = service.foregroundPackage;
                                } else {
                                    long lastEventQueryAt = service.lastEventQueryAt;
                                    // The first query looks back 60 s; later ones start just after
                                    // the last event seen. Example: a last event at 1000 ms makes
                                    // the next query start at 1001, so no event is read twice.
                                    long queryStart = lastEventQueryAt == 0L ? currentTimeMillis - 60000L : lastEventQueryAt;
                                    UsageEvents events;
                                    try {
                                        events = usageStatsManager.queryEvents(queryStart, currentTimeMillis);
                                    } catch (Exception exception) {
                                        foreground = service.foregroundPackage;
                                        break foregroundLookup;
                                    }
                                    UsageEvents.Event event = new UsageEvents.Event();
                                    while (events.hasNextEvent()) {
                                        events.getNextEvent(event);
                                        int eventType = event.getEventType();
                                        // packageEvents keeps each package's latest event among
                                        // resumed, paused and stopped.
                                        if (eventType != UsageEvents.Event.ACTIVITY_RESUMED && eventType != UsageEvents.Event.ACTIVITY_PAUSED
                                                && eventType != UsageEvents.Event.ACTIVITY_STOPPED) {
                                            continue;
                                        }
                                        packageEvents.put(event.getPackageName(), eventType);
                                        // A resume marks the foreground package and clears its
                                        // killed mark, so a later stop can kill it again.
                                        if (eventType == UsageEvents.Event.ACTIVITY_RESUMED) {
                                            service.foregroundPackage = event.getPackageName();
                                            killedPackages.remove(event.getPackageName());
                                        }
                                        service.lastEventQueryAt = event.getTimeStamp() + 1L;
                                    }
                                    // With no event ever seen, the next query starts from this
                                    // tick's 60 s look-back rather than from zero.
                                    if (service.lastEventQueryAt == 0L) {
                                        service.lastEventQueryAt = currentTimeMillis - 60000L;
                                    }
                                    if (service.foregroundPackage == null) {
                                        // Fall back to the most recently used app
                                        List<UsageStats> usageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                                                currentTimeMillis - 600000L, currentTimeMillis);
                                        String packageName;
                                        if (usageStats != null) {
                                            Iterator<UsageStats> iterator = usageStats.iterator();
                                            UsageStats latest;
                                            if (!iterator.hasNext()) {
                                                latest = null;
                                            } else {
                                                latest = iterator.next();
                                                if (iterator.hasNext()) {
                                                    long lastTimeUsed = latest.getLastTimeUsed();
                                                    do {
                                                        UsageStats candidate = iterator.next();
                                                        long candidateTimeUsed = candidate.getLastTimeUsed();
                                                        // Strict < keeps the first of several entries with
                                                        // equal last-used times.
                                                        if (lastTimeUsed < candidateTimeUsed) {
                                                            latest = candidate;
                                                            lastTimeUsed = candidateTimeUsed;
                                                        }
                                                    } while (iterator.hasNext());
                                                }
                                            }
                                            if (latest != null) {
                                                packageName = latest.getPackageName();
                                            } else {
                                                packageName = null;
                                            }
                                        } else {
                                            packageName = null;
                                        }
                                        service.foregroundPackage = packageName;
                                    }
                                    foreground = service.foregroundPackage;
                                }
                            }
                        }
                        if (foreground != null) {
                            Integer lastEvent = packageEvents.get(foreground);
                            // If foreground's latest event is not a resume, it switches to some
                            // package whose latest is a resume and which the monitor matches.
                            // HashMap order decides which. With no such package foreground is
                            // kept.
                            if (lastEvent == null || lastEvent != UsageEvents.Event.ACTIVITY_RESUMED) {
                                Iterator<Map.Entry<String, Integer>> iterator = packageEvents.entrySet().iterator();
                                Map.Entry<String, Integer> found;
                                while (true) {
                                    if (!iterator.hasNext()) {
                                        found = null;
                                        break;
                                    }
                                    found = iterator.next();
                                    Integer value = found.getValue();
                                    if (value == null || value != UsageEvents.Event.ACTIVITY_RESUMED) {
                                        continue;
                                    }
                                    if (monitor.invoke(found.getKey())) {
                                        break;
                                    }
                                }
                                if (found != null) {
                                    String key = found.getKey();
                                    if (key != null) {
                                        foreground = key;
                                    }
                                }
                            }
                        }
                        // The media-pause loop is posted only on the move from no monitor to one,
                        // not on every tick.
                        boolean monitorWasIdle = service.activeMonitor == null;
                        service.activeMonitor = monitor;
                        if (monitorWasIdle) {
                            service.handler.post(service.mediaPauseTask);
                        }
                        // backgroundBlocked is the first package in packageEvents, in HashMap
                        // order, other than foreground, that both canBlock and the monitor accept;
                        // its event type is not checked.
                        Iterator<String> packageIterator = packageEvents.keySet().iterator();
                        String match;
                        while (true) {
                            if (!packageIterator.hasNext()) {
                                match = null;
                                break;
                            }
                            match = packageIterator.next();
                            if (Intrinsics.areEqual(match, foreground)) {
                                continue;
                            }
                            if (service.canBlock(match) && monitor.invoke(match)) {
                                break;
                            }
                        }
                        String backgroundBlocked = match;
                        long elapsedNow = SystemClock.elapsedRealtime();
                        ArrayList<String> list = new ArrayList<>();
                        // Collects every package with a recorded event, except this app, that
                        // canBlock and the monitor both accept.
                        for (String packageName : packageEvents.keySet()) {
                            if (!Intrinsics.areEqual(packageName, service.getPackageName())) {
                                if (service.canBlock(packageName) && monitor.invoke(packageName)) {
                                    list.add(packageName);
                                }
                            }
                        }
                        Set<String> blockedPackages = new LinkedHashSet<>(list);
                        // Packages no longer blocked lose their stamp, and new ones get this
                        // tick's time, so a stamp's age is how long the package has stayed blocked
                        // over consecutive ticks.
                        visibleSince.keySet().retainAll(blockedPackages);
                        for (String packageName : blockedPackages) {
                            if (visibleSince.get(packageName) == null) {
                                visibleSince.put(packageName, elapsedNow);
                            }
                        }
                        // First blocked package visible for more than two seconds
                        Iterator<String> blockedIterator = blockedPackages.iterator();
                        String overdue;
                        Long since;
                        do {
                            if (!blockedIterator.hasNext()) {
                                overdue = null;
                                break;
                            }
                            overdue = blockedIterator.next();
                            since = visibleSince.get(overdue);
                        } while (elapsedNow - (since != null ? since.longValue() : elapsedNow) <= 2000L);
                        String overduePackage = overdue;
                        boolean showOverlay = overduePackage != null;
                        String overlayLabel;
                        if (overduePackage != null) {
                            // The label is the app's name when known, else the site from
                            // lockedSite, which may be null even though showOverlay is true.
                            overlayLabel = siteNames.get(overduePackage);
                            if (overlayLabel == null) {
                                Prefs keyPrefs = service.prefs;
                                if (keyPrefs == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                    throw null;
                                }
                                overlayLabel = block.lockedSite(overduePackage, keyPrefs.getBlocklist(), siteNames, serverNow);
                            }
                        } else {
                            overlayLabel = null;
                        }
                        LockOverlay.setLocked(service, overlayLabel, showOverlay);
                        // Audio focus is requested while the foreground package is blocked or any
                        // background package is.
                        service.setAudioFocus(foreground != null && monitor.invoke(foreground) || backgroundBlocked != null);
                        if (backgroundBlocked != null) {
                            long launchNow = SystemClock.elapsedRealtime();
                            long serviceStartedAt = service.serviceStartedAt;
                            // A launch needs a non-zero serviceStartedAt at least 500 ms back and
                            // at least 1000 ms since the last launch. Example: started at 5000,
                            // now 5400, so no launch yet.
                            if (serviceStartedAt != 0L && launchNow - serviceStartedAt >= 500L && launchNow - service.lastLaunchAt >= 1000L) {
                                service.lastLaunchAt = launchNow;
                                try {
                                    Intent launchIntentForPackage = service.getPackageManager().getLaunchIntentForPackage(backgroundBlocked);
                                    if (launchIntentForPackage != null) {
                                        // NEW_TASK is required to start an activity from a service
                                        // context.
                                        service.startActivity(launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    }
                                } catch (Exception exception) {}
                            }
                        }
                        for (Map.Entry<String, Integer> entry : packageEvents.entrySet()) {
                            String key = entry.getKey();
                            // Each stopped package is killed once. killedPackages blocks repeats
                            // until a resume clears it.
                            if (entry.getValue() == UsageEvents.Event.ACTIVITY_STOPPED && !killedPackages.contains(key)
                                    && monitor.invoke(key)) {
                                killedPackages.add(key);
                                // The package stays in killedPackages even if the kill fails, so
                                // it is not retried until a resume clears it.
                                try {
                                    ActivityManager activityManager = service.getSystemService(ActivityManager.class);
                                    if (activityManager != null) {
                                        activityManager.killBackgroundProcesses(key);
                                    }
                                } catch (Exception exception) {}
                            }
                        }
                        // This app in the foreground never brings up the lock screen.
                        if (foreground != null && !foreground.equals(service.getPackageName())) {
                            Prefs lockPrefs = service.prefs;
                            if (lockPrefs == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                throw null;
                            }
                            String siteKey = block.lockedSite(foreground, lockPrefs.getBlocklist(), siteNames, serverNow);
                            // A site key must exist; the lock screen then shows at once for a new
                            // package, but for the same package again only once 1000 ms of
                            // serverNow have passed.
                            if (siteKey != null && (!foreground.equals(service.lastLockedPackage) || serverNow - service.lastLockShownAt >= 1000L)) {
                                service.lastLockedPackage = foreground;
                                service.lastLockShownAt = serverNow;
                                Intent intent = new Intent(service, LockActivity.class).addFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                String siteName = siteNames.get(foreground);
                                // "site" carries the display name when one is known, falling back
                                // to the site key.
                                intent.putExtra("site", siteName == null ? siteKey : siteName).putExtra("siteKey", siteKey)
                                        .putExtra("endsAt", block.getLockEndsAt());
                                Prefs requestPrefs = service.prefs;
                                if (requestPrefs == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                    throw null;
                                }
                                List<String> blocklist = requestPrefs.getBlocklist();
                                LockStatus.Opening opening = block.getOpening();
                                long opensAt;
                                if (opening != null) {
                                    String openingSite = opening.getSite();
                                    opensAt = opening.getOpensAt();
                                    // opensAt is sent only if the opening is still ahead, and its
                                    // kind is "end", its site is null, or the site is among this
                                    // package's keys. Otherwise it is 0.
                                    if (opensAt <= serverNow || !opening.getKind().equals("end") && openingSite != null && !block.keysOf(foreground, blocklist, siteNames).contains(openingSite)) {
                                        opensAt = 0L;
                                    }
                                } else {
                                    opensAt = 0L;
                                }
                                intent.putExtra("opensAt", opensAt);
                                try {
                                    service.startActivity(intent);
                                } catch (Exception exception) {}
                            }
                        }
                    } else {
                        // When not blocking, audio focus, the monitor and the overlay are all
                        // released; the null monitor ends the mode 0 loop at its next run.
                        service.setAudioFocus(false);
                        service.activeMonitor = null;
                        LockOverlay.setLocked(service, null, false);
                    }
                    // Rescheduling happens on every path of the main tick except the early
                    // stopSelf returns.
                    service.handler.postDelayed(this, blocking ? 800L : 5000L);
                    return;
                }
        }
    }
}
