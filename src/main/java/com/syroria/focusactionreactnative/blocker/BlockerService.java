/*
 * Runs the blocking loop as a foreground service: the tick runs on the main thread, and reload
 * work runs on one background thread. onCreate loads prefs and the saved snapshot, creates the
 * channel, starts in the foreground and then posts the tick. A RELOAD intent queues a BlockerTask
 * on the executor. onDestroy cancels pending callbacks, clears the overlay and audio focus, and
 * stops the executor. Timestamps, package maps and the snapshot are public fields, reachable by
 * the BlockerPoller and BlockerTask objects that are given this service.
 */
package com.syroria.focusactionreactnative.blocker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.syroria.focusaction.LockStatus;
import com.syroria.focusaction.Prefs;
import com.syroria.focusaction.TrustedClock;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActivityMonitor;
import unnamed.BlockerPoller;
import unnamed.BlockerTask;
import unnamed.LockOverlay;

/**
 * The foreground service that runs the blocking tick (BlockerPoller) while the app guards. Its
 * ongoing notification tells the lock's state from the current snapshot.
 */
public final class BlockerService extends Service {
    public static final String RELOAD = "com.syroria.focusactionreactnative.RELOAD";
    public static final String CHANNEL_ID = "guard";
    public static final int NOTIFICATION_ID = 1;
    /**
     * Volatile, so other threads see the writes made in onCreate and onDestroy without locking.
     */
    public static volatile boolean isRunning;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so queued reloads run one at a time in the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public Prefs prefs;
    /** The current snapshot, first read from the saved one so the lock holds offline. */
    public LockStatus status;
    public ActivityMonitor activeMonitor;
    public final BlockerPoller mediaPauseTask = new BlockerPoller(this, 0);
    public final BlockerPoller tick = new BlockerPoller(this, 1);
    public long lastFetchAt;
    public long lastResendAt;
    public long lastSyncAt;
    public long lastEventQueryAt;
    public long serviceStartedAt;
    public long lastLaunchAt;
    public long lastLockShownAt;
    public final HashMap<String, Long> visibleSince = new HashMap<>();
    public final HashSet<String> killedPackages = new HashSet<>();
    public final HashMap<String, Integer> packageEvents = new HashMap<>();
    public String foregroundPackage;
    public String lastLockedPackage;
    /**
     * Holds the title and body last posted, joined by a newline, so an unchanged notification is
     * not posted again.
     */
    private String notifiedText;
    private AudioFocusRequest focusRequest;
    /**
     * Filled on the first canBlock call and reused after that.
     */
    private HashSet<String> homePackages;

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        prefs = new Prefs(this);
        status = LockStatus.Companion.parse(prefs.getStatus());
        // elapsedRealtime is monotonic, so wall-clock changes do not shift this start time.
        serviceStartedAt = SystemClock.elapsedRealtime();
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Lock", NotificationManager.IMPORTANCE_LOW));
        // The service enters the foreground before the tick is posted, so the notification exists
        // from the first tick.
        startForeground(NOTIFICATION_ID, notification("Focus Action is on", "Checking the lock\u2026"));
        // Posted to the main-looper handler, so the tick runs on the main thread.
        handler.post(tick);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts a sticky service, so the null check comes
        // before reading the action.
        if (intent != null && RELOAD.equals(intent.getAction())) {
            executor.execute(new BlockerTask(this, 1));
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending callback and message, including the tick, so no tick
        // runs after teardown.
        handler.removeCallbacksAndMessages(null);
        activeMonitor = null;
        LockOverlay.setLocked(this, null, false);
        setAudioFocus(false);
        // shutdownNow interrupts a running BlockerTask and drops any queued ones.
        executor.shutdownNow();
        isRunning = false;
        super.onDestroy();
    }

    /** Shows the lock's state in the ongoing notification; posts only when the text changes. */
    public void updateNotifications(LockStatus status) {
        // Time comes from TrustedClock rather than the device clock, and every active-lock check
        // below uses it.
        long now = TrustedClock.INSTANCE.now(this, prefs);
        String title;
        StringBuilder text = new StringBuilder();
        if (!status.active(now)) {
            title = "No lock is on";
        } else {
            title = status.getForever() ? "Locked indefinitely" : "Locked until " + time(status.getLockEndsAt());
            List<String> open = new ArrayList<>();
            // An empty site string stands for every browser.
            for (String site : status.openNow(now)) open.add(site.isEmpty() ? "all browsers" : site);
            if (!open.isEmpty()) {
                text.append("Open now: ").append(String.join(", ", open)).append(" until ").append(time(status.openUntil(now))).append(". ");
            }
        }
        if (status.getPending() != null) text.append("A request is waiting for its code.");
        String body = text.toString().trim();
        // If the title and body match the last post, for example "No lock is on" with an empty
        // body twice, the method returns without notifying.
        if ((title + "\n" + body).equals(notifiedText)) return;
        notifiedText = title + "\n" + body;
        getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, notification(title, body));
    }

    /** This app and the home screen are never blocked. */
    public boolean canBlock(String pkg) {
        // A null package counts as not blockable.
        if (pkg == null || pkg.equals(getPackageName())) return false;
        if (homePackages == null) {
            homePackages = new HashSet<>();
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            for (ResolveInfo info : getPackageManager().queryIntentActivities(home, 0)) {
                homePackages.add(info.activityInfo.packageName);
            }
        }
        return !homePackages.contains(pkg);
    }

    /** Holds audio focus while a locked app is in use, so its playback stops. */
    public void setAudioFocus(boolean hold) {
        AudioManager audioManager = getSystemService(AudioManager.class);
        if (audioManager == null) return;
        // Both branches check focusRequest, so calling hold twice requests focus once, and
        // releasing twice abandons it once.
        if (hold && focusRequest == null) {
            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                    .build();
            audioManager.requestAudioFocus(focusRequest);
        } else if (!hold && focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest);
            focusRequest = null;
        }
    }

    private Notification notification(String title, String text) {
        return new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(true)
                .build();
    }

    private static String time(long ms) {
        // Formats in the default locale and time zone, with a medium date and a short time.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(ms));
    }
}
