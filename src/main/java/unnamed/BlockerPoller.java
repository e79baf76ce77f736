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

/**
 * Mode 0 pauses media in blocked apps every 300 ms while a monitor exists. Any other mode runs the
 * blocking tick, repeating every 800 ms while blocking and every 5000 ms otherwise.
 */
public final class BlockerPoller implements Runnable {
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
                    BlockerService pollService = this.service;
                    ActivityMonitor currentActivityMonitor = pollService.activeMonitor;
                    if (currentActivityMonitor != null) {
                        pauseMedia: {
                            if (MediaGuard.INSTANCE.allowed(pollService)) {
                                MediaSessionManager mediaSessionManager = pollService.getSystemService(MediaSessionManager.class);
                                if (mediaSessionManager != null) {
                                    List<MediaController> activeSessions;
                                    try {
                                        // Access can still be refused here after the check. This
                                        // tick then skips pausing but still reschedules.
                                        activeSessions = mediaSessionManager.getActiveSessions(new ComponentName(pollService, MediaListener.class));
                                    } catch (SecurityException securityException) {
                                        break pauseMedia;
                                    }
                                    for (MediaController controller : activeSessions) {
                                        PlaybackState playbackState = controller.getPlaybackState();
                                        if (playbackState != null) {
                                            int state = playbackState.getState();
                                            // Only playback states 3 and 6 lead to a pause. Null
                                            // or other states are skipped.
                                            if (state != 3 && state != 6) {
                                                continue;
                                            }
                                            String packageName = controller.getPackageName();
                                            if ((Boolean) currentActivityMonitor.invoke(packageName)) {
                                                // Failures are swallowed so one session cannot stop
                                                // the rest from being paused.
                                                try {
                                                    controller.getTransportControls().pause();
                                                } catch (Exception exception) {}
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        pollService.handler.postDelayed(this, 300L);
                    }
                    return;
                }
            default:
                {
                    long now = SystemClock.elapsedRealtime();
                    BlockerService pollService = this.service;
                    long lastCommandAt = pollService.lastCommandAt;
                    // Uses elapsedRealtime, so wall-clock changes have no effect. A command runs
                    // on the first tick (0) and then at most once per 30 s.
                    if (lastCommandAt == 0L || now - lastCommandAt > 30000L) {
                        pollService.lastCommandAt = now;
                        pollService.executor.execute(new BlockerTask(pollService, 1));
                    }
                    LockStatus status = this.service.status;
                    if (status != null && status.getTrackUsage()) {
                        BlockerService notifyService = this.service;
                        long lastNotifyAt = notifyService.lastNotifyAt;
                        boolean notifyDue;
                        // A notification is due if there has never been one, or more than 600000
                        // ms (10 min) have passed.
                        if (lastNotifyAt != 0L && now - lastNotifyAt <= 600000L) {
                            notifyDue = false;
                        } else {
                            notifyDue = true;
                        }
                        PowerManager powerManager;
                        int syncDue;
                        // Sync runs at most once per 60 s, and only while the device is
                        // interactive, unless a notification is due.
                        if (now - notifyService.lastSyncAt > 60000L
                                && (powerManager = notifyService.getSystemService(PowerManager.class)) != null
                                && powerManager.isInteractive()) {
                            syncDue = 1;
                        } else {
                            syncDue = 0;
                        }
                        if (notifyDue || syncDue != 0) {
                            if (notifyDue) {
                                // lastSyncAt moves on every sync, but lastNotifyAt only when a
                                // notification was due.
                                this.service.lastNotifyAt = now;
                            }
                            BlockerService syncService = this.service;
                            syncService.lastSyncAt = now;
                            syncService.executor.execute(new SyncTask(syncService, notifyDue, 3));
                        }
                    }
                    BlockerService clockService = this.service;
                    Prefs prefs = clockService.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // Whether the block is active is judged on the server clock, not the device
                    // clock.
                    long serverNow = TrustedClock.INSTANCE.now(clockService, prefs);
                    LockStatus block = this.service.status;
                    int blocking;
                    if (block != null && block.active(serverNow)) {
                        blocking = 1;
                    } else {
                        blocking = 0;
                    }
                    // Notifications are refreshed whenever a status exists, active or not.
                    if (block != null) {
                        this.service.updateNotifications(block);
                    }
                    if (blocking == 0) {
                        Prefs rulePrefs = this.service.prefs;
                        if (rulePrefs == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("prefs");
                            throw null;
                        }
                        String ruleSource = rulePrefs.getKey();
                        // When not blocking and the rule source or rule key is missing or blank,
                        // the service stops and does not reschedule.
                        if (ruleSource == null || StringsKt.isBlank(ruleSource)) {
                            this.service.stopSelf();
                            return;
                        }
                        String ruleKey = rulePrefs.getDeviceId();
                        if (ruleKey == null || StringsKt.isBlank(ruleKey)) {
                            this.service.stopSelf();
                            return;
                        }
                    }
                    BlockerService target = this.service;
                    if (blocking != 0) {
                        HashMap visibleSince = target.visibleSince;
                        HashSet killedPackages = target.killedPackages;
                        HashMap packageEvents = target.packageEvents;
                        Map siteNames = block.getBlockApps();
                        // The block's own site names take precedence, with prefs as fallback.
                        if (siteNames == null) {
                            Prefs namePrefs = target.prefs;
                            if (namePrefs == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                throw null;
                            }
                            siteNames = namePrefs.getBlockApps();
                        }
                        long blockNow;
                        ActivityMonitor monitor = new ActivityMonitor(target, block, siteNames, blockNow = serverNow);
                        long currentTimeMillis = System.currentTimeMillis();
                        AppOpsManager appOpsManager = target.getSystemService(AppOpsManager.class);
                        String foreground;
                        foregroundLookup: {
                            // Any op result other than 0 means no usage access, so foreground
                            // stays null. API 29 and up goes through the helper.
                            if (appOpsManager == null || (Build.VERSION.SDK_INT >= 29
                                    ? appOpsManager.unsafeCheckOpNoThrow("android:get_usage_stats", android.os.Process.myUid(), target.getPackageName())
                                    : appOpsManager.checkOpNoThrow("android:get_usage_stats",
                                    android.os.Process.myUid(), target.getPackageName())) != 0) {
                                foreground = null;
                            } else {
                                UsageStatsManager usageStatsManager = target.getSystemService(UsageStatsManager.class);
                                if (usageStatsManager == null) {
                                    foreground = target.foregroundPackage;
                                } else {
                                    long lastEventQueryAt = target.lastEventQueryAt;
                                    // Queries are incremental from the last event's timestamp + 1,
                                    // so no event is handled twice. The first query looks back 60
                                    // s.
                                    long queryStart = lastEventQueryAt == 0L ? currentTimeMillis - 60000L : lastEventQueryAt;
                                    UsageEvents events;
                                    try {
                                        events = usageStatsManager.queryEvents(queryStart, currentTimeMillis);
                                    } catch (Exception exception) {
                                        foreground = target.foregroundPackage;
                                        break foregroundLookup;
                                    }
                                    UsageEvents.Event event = new UsageEvents.Event();
                                    while (events.hasNextEvent()) {
                                        events.getNextEvent(event);
                                        int eventType = event.getEventType();
                                        // packageEvents keeps each package's latest type among 1,
                                        // 2 and 23.
                                        if (eventType != 1 && eventType != 2 && eventType != 23) {
                                            continue;
                                        }
                                        packageEvents.put(event.getPackageName(), eventType);
                                        // Type 1 marks the foreground package and clears its
                                        // killed mark, so a later type 23 can kill it again.
                                        if (eventType == 1) {
                                            target.foregroundPackage = event.getPackageName();
                                            killedPackages.remove(event.getPackageName());
                                        }
                                        target.lastEventQueryAt = event.getTimeStamp() + 1L;
                                    }
                                    // With no events ever seen, the cursor is pinned to this tick
                                    // minus 60 s. Example: now 100000 gives 40000.
                                    if (target.lastEventQueryAt == 0L) {
                                        target.lastEventQueryAt = currentTimeMillis - 60000L;
                                    }
                                    if (target.foregroundPackage == null) {
                                        // Fall back to the most recently used app
                                        Iterable usageStats = usageStatsManager.queryUsageStats(0,
                                                currentTimeMillis - 600000L, currentTimeMillis);
                                        // The greatest lastTimeUsed in the last 600000 ms wins.
                                        // Null or empty stats leave no foreground.
                                        String packageName;
                                        if (usageStats != null) {
                                            Iterator iterator = usageStats.iterator();
                                            Object latest;
                                            if (!iterator.hasNext()) {
                                                latest = null;
                                            } else {
                                                latest = iterator.next();
                                                if (iterator.hasNext()) {
                                                    long lastTimeUsed = ((UsageStats) latest).getLastTimeUsed();
                                                    do {
                                                        Object candidate = iterator.next();
                                                        long candidateTimeUsed = ((UsageStats) candidate).getLastTimeUsed();
                                                        // A strict comparison keeps the earlier entry on a
                                                        // tie.
                                                        if (lastTimeUsed < candidateTimeUsed) {
                                                            latest = candidate;
                                                            lastTimeUsed = candidateTimeUsed;
                                                        }
                                                    } while (iterator.hasNext());
                                                }
                                            }
                                            UsageStats stats = (UsageStats) latest;
                                            if (stats != null) {
                                                packageName = stats.getPackageName();
                                            } else {
                                                packageName = null;
                                            }
                                        } else {
                                            packageName = null;
                                        }
                                        target.foregroundPackage = packageName;
                                    }
                                    foreground = target.foregroundPackage;
                                }
                            }
                        }
                        if (foreground != null) {
                            Integer lastEvent = (Integer) packageEvents.get(foreground);
                            // If foreground's latest event is not type 1, it switches to some
                            // package whose latest is type 1 and which the monitor matches.
                            // HashMap order decides which. With no such package foreground is
                            // kept.
                            if (lastEvent == null || lastEvent.intValue() != 1) {
                                Iterable entries = packageEvents.entrySet();
                                Iterator iterator = entries.iterator();
                                Object found;
                                while (true) {
                                    if (!iterator.hasNext()) {
                                        found = null;
                                        break;
                                    }
                                    found = iterator.next();
                                    Map.Entry entry = (Map.Entry) found;
                                    Integer value = (Integer) entry.getValue();
                                    if (value == null || value.intValue() != 1) {
                                        continue;
                                    }
                                    Object key = entry.getKey();
                                    if ((Boolean) monitor.invoke(key)) {
                                        break;
                                    }
                                }
                                Map.Entry entry = (Map.Entry) found;
                                if (entry != null) {
                                    String key = (String) entry.getKey();
                                    if (key != null) {
                                        foreground = key;
                                    }
                                }
                            }
                        }
                        // The monitor is replaced every tick, but the media loop is posted only on
                        // a change from none to some, so only one loop runs.
                        int monitorWasIdle = target.activeMonitor == null ? 1 : 0;
                        target.activeMonitor = monitor;
                        if (monitorWasIdle != 0) {
                            target.handler.post(target.mediaPauseTask);
                        }
                        Iterable packages = packageEvents.keySet();
                        Iterator packageIterator = packages.iterator();
                        Object match;
                        // Finds a package other than foreground that can be blocked and that the
                        // monitor matches, in HashMap order.
                        while (true) {
                            if (!packageIterator.hasNext()) {
                                match = null;
                                break;
                            }
                            match = packageIterator.next();
                            String candidate = (String) match;
                            if (Intrinsics.areEqual(candidate, foreground)) {
                                continue;
                            }
                            if (target.canBlock(candidate) && (Boolean) monitor.invoke(candidate)) {
                                break;
                            }
                        }
                        String backgroundBlocked = (String) match;
                        long elapsedNow = SystemClock.elapsedRealtime();
                        Iterable packageNames = packageEvents.keySet();
                        ArrayList list = new ArrayList<>();
                        for (Object name : packageNames) {
                            String packageName = (String) name;
                            // This app's own package is never counted as blocked.
                            if (!Intrinsics.areEqual(packageName, target.getPackageName())) {
                                if (target.canBlock(packageName) && (Boolean) monitor.invoke(packageName)) {
                                    list.add(name);
                                }
                            }
                        }
                        Set blockedPackages = new LinkedHashSet(list);
                        // Only packages still blocked keep their first-seen time. One that drops
                        // out starts a fresh timer if it returns.
                        visibleSince.keySet().retainAll(blockedPackages);
                        for (String packageName : (Set<String>) blockedPackages) {
                            if (visibleSince.get(packageName) == null) {
                                visibleSince.put(packageName, elapsedNow);
                            }
                        }
                        // First blocked package visible for more than two seconds
                        Iterator blockedIterator = blockedPackages.iterator();
                        Object overdue;
                        Long since;
                        do {
                            if (!blockedIterator.hasNext()) {
                                overdue = null;
                                break;
                            }
                            overdue = blockedIterator.next();
                            since = (Long) visibleSince.get((String) overdue);
                        } while (elapsedNow - (since != null ? since.longValue() : elapsedNow) <= 2000L);
                        String overduePackage = (String) overdue;
                        boolean showOverlay = overduePackage != null;
                        String overlayLabel;
                        if (overduePackage != null) {
                            // The label is the site name, or else the key resolved for that
                            // package.
                            overlayLabel = (String) siteNames.get(overduePackage);
                            if (overlayLabel == null) {
                                Prefs keyPrefs = target.prefs;
                                if (keyPrefs == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                    throw null;
                                }
                                overlayLabel = block.lockedSite(overduePackage, keyPrefs.getBlocklist(), siteNames, blockNow);
                            }
                        } else {
                            overlayLabel = null;
                        }
                        LockOverlay.setLocked(target, overlayLabel, showOverlay);
                        // Focus is held while the foreground app is blocked or any background
                        // package is blocked.
                        target.setAudioFocus(foreground != null && (Boolean) monitor.invoke(foreground) || backgroundBlocked != null);
                        if (backgroundBlocked != null) {
                            long launchNow = SystemClock.elapsedRealtime();
                            long serviceStartedAt = target.serviceStartedAt;
                            // Needs a recorded start at least 500 ms ago, and at most one launch
                            // per 1000 ms.
                            if (serviceStartedAt != 0L && launchNow - serviceStartedAt >= 500L && launchNow - target.lastLaunchAt >= 1000L) {
                                target.lastLaunchAt = launchNow;
                                try {
                                    Intent launchIntentForPackage = target.getPackageManager().getLaunchIntentForPackage(backgroundBlocked);
                                    if (launchIntentForPackage != null) {
                                        target.startActivity(launchIntentForPackage.addFlags(268435456));
                                    }
                                } catch (Exception exception) {}
                            }
                        }
                        for (Map.Entry entry : (Set<Map.Entry>) packageEvents.entrySet()) {
                            String key = (String) entry.getKey();
                            // Each type-23 package is killed once. killedPackages blocks repeats
                            // until a type-1 event clears it.
                            if (((Number) entry.getValue()).intValue() == 23 && !killedPackages.contains(key)
                                    && (Boolean) monitor.invoke(key)) {
                                killedPackages.add(key);
                                try {
                                    ActivityManager activityManager = target.getSystemService(ActivityManager.class);
                                    if (activityManager != null) {
                                        activityManager.killBackgroundProcesses(key);
                                    }
                                } catch (Exception exception) {}
                            }
                        }
                        // The lock screen is never opened over this app itself.
                        if (foreground != null && !foreground.equals(target.getPackageName())) {
                            Prefs lockPrefs = target.prefs;
                            if (lockPrefs == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                throw null;
                            }
                            String siteKey = block.lockedSite(foreground, lockPrefs.getBlocklist(), siteNames, blockNow);
                            // The same package relaunches the lock at most once per 1000 ms on the
                            // server clock. A different package launches at once.
                            if (siteKey != null && (!foreground.equals(target.pendingKey) || blockNow - target.lastUnlockAt >= 1000L)) {
                                target.pendingKey = foreground;
                                target.lastUnlockAt = blockNow;
                                Intent intent = new Intent(target, LockActivity.class).addFlags(335609856);
                                String siteName = (String) siteNames.get(foreground);
                                Intent siteIntent = intent.putExtra("site", siteName == null ? siteKey : siteName).putExtra("siteKey", siteKey)
                                        .putExtra("endsAt", block.getLockEndsAt());
                                Prefs requestPrefs = target.prefs;
                                if (requestPrefs == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                    throw null;
                                }
                                List siteKeys = requestPrefs.getBlocklist();
                                LockStatus.Opening usedRequest = block.getOpening();
                                long opensAt;
                                if (usedRequest != null) {
                                    String requestKey = usedRequest.getSite();
                                    opensAt = usedRequest.getOpensAt();
                                    // opensAt is sent only if the request time is still ahead, and
                                    // the type is "end", its key is null, or the key is among this
                                    // site's used keys. Otherwise it is 0.
                                    if (opensAt <= blockNow || !usedRequest.getKind().equals("end") && requestKey != null && !block.keysOf(foreground, siteKeys, siteNames).contains(requestKey)) {
                                        opensAt = 0L;
                                    }
                                } else {
                                    opensAt = 0L;
                                }
                                Intent lockIntent = siteIntent.putExtra("opensAt", opensAt);
                                try {
                                    target.startActivity(lockIntent);
                                } catch (Exception exception) {}
                            }
                        }
                    } else {
                        // Clearing the monitor also ends the media loop at its next run.
                        target.setAudioFocus(false);
                        BlockerService idleService = this.service;
                        idleService.activeMonitor = null;
                        LockOverlay.setLocked(idleService, null, false);
                    }
                    // 800 ms while blocking, 5000 ms otherwise. This never runs after a stopSelf
                    // return.
                    this.service.handler.postDelayed(this, blocking != 0 ? 800L : 5000L);
                    return;
                }
        }
    }
}
