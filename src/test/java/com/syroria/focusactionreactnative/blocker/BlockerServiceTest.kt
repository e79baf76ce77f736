/*
 * Drives BlockerService under Robolectric. Each test pairs Prefs, saves a JSON snapshot, grants
 * usage access and may mark a package as just resumed, then creates the service. The service
 * compares the foreground package with the snapshot and then starts LockActivity, pauses media,
 * shows the overlay or stops itself. Fetches run on its executor, and results come back on the
 * main looper, so tests call settle() or advance the looper. Tests that need a server start
 * Backend and stop it in finally.
 */
package com.syroria.focusactionreactnative.blocker

import android.app.Notification
import android.app.NotificationManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Intent
import android.media.session.PlaybackState
import android.os.Looper
import android.widget.Button
import com.syroria.focusaction.LockStatus
import com.syroria.focusaction.MediaListener
import com.syroria.focusaction.Prefs
import com.syroria.focusaction.fakeSession
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowUsageStatsManager
import unnamed.Backend
import unnamed.BlockerTask
import unnamed.LockOverlay
import unnamed.UnlockApi
import unnamed.setUsageAccess

@RunWith(RobolectricTestRunner::class)
class BlockerServiceTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val prefs = Prefs(ctx)
    private val game = "com.example.game"
    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * The defaults lock the game and youtube.com until far in the future; unlocked and request are
     * spliced in as raw JSON.
     */
    private fun snapshot(endsAt: String = "2099-01-01T00:00:00Z", unlocked: String = "{}", track: Boolean = false, request: String = "null") =
        """{"lock_ends_at": "$endsAt", "unlocked_sites": $unlocked, "blocklist": ["youtube.com"], "block_sites": true,
            "track_usage": $track, "block_apps": [{"pkg": "$game", "name": "Example Game"}], "request": $request}"""

    /** The service as the app starts it, paired, with a saved snapshot and usage access; pkg was just opened. */
    private fun service(status: String?, pkg: String? = null): BlockerService {
        prefs.key = Backend.KEY
        prefs.deviceId = Backend.DEVICE
        prefs.status = status
        setUsageAccess(ctx)
        // A resumed event at the current time is what makes pkg the foreground app when the
        // service checks.
        if (pkg != null) shadowOf(ctx.getSystemService(UsageStatsManager::class.java))
            .addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED)
        // Idling runs the work posted during creation, so the first check is done on return.
        return Robolectric.buildService(BlockerService::class.java).create().get().also { looper.idle() }
    }

    /**
     * Blocks until an empty task on the executor has run, then drains the main looper so that
     * posted results are handled.
     */
    private fun BlockerService.settle() {
        executor.submit {}.get()
        looper.idle()
    }

    private fun notification(): Notification = shadowOf(ctx.getSystemService(NotificationManager::class.java)).getNotification(BlockerService.NOTIFICATION_ID)
    private fun Notification.text() = "${extras.getString(Notification.EXTRA_TITLE)}: ${extras.getString(Notification.EXTRA_TEXT)}"

    @Test
    fun aLockedAppInTheForegroundOpensTheLockScreen() {
        service(snapshot(), game)
        val intent = shadowOf(ctx).nextStartedActivity
        assertEquals(LockActivity::class.java.name, intent.component!!.className)
        assertEquals("Example Game", intent.getStringExtra("site"))
        assertEquals(game, intent.getStringExtra("siteKey"))
        assertEquals(LockStatus.parse(snapshot())!!.lockEndsAt, intent.getLongExtra("endsAt", 0))
        // The default of -1 shows that the extra is present and set to 0 when no opening is
        // scheduled.
        assertEquals(0L, intent.getLongExtra("opensAt", -1))
    }

    @Test
    fun aScheduledEndIsHandedToTheLockScreen() {
        val request = """{"status": "used", "kind": "end", "site": null, "opens_at": "2098-01-01T00:00:00Z"}"""
        service(snapshot(request = request), game)
        assertEquals(LockStatus.parse(snapshot(request = request))!!.opening!!.opensAt, shadowOf(ctx).nextStartedActivity.getLongExtra("opensAt", 0))
    }

    @Test
    fun anOpenAppOrAnEndedLockOpensNothing() {
        // Here the unlocked_sites key is the package name itself, and its far-off end keeps the
        // game open.
        val service = service(snapshot(unlocked = """{"$game": "2099-01-01T00:00:00Z"}"""), game)
        assertNull(shadowOf(ctx).nextStartedActivity)

        // With the lock ended and the pairing cleared, nothing is left to guard; one second of
        // looper time lets the service notice this.
        service.status = LockStatus.parse(snapshot(endsAt = "2000-01-01T00:00:00Z"))
        prefs.clearPairing()
        looper.idleFor(Duration.ofSeconds(1))
        assertNull(shadowOf(ctx).nextStartedActivity)
        assertTrue("unpaired and not locked, the service stops", shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun aLockedAppPlayingMediaIsPaused() {
        val paused = mutableListOf<String>()
        fakeSession(ctx, game, PlaybackState.STATE_PLAYING, paused)
        fakeSession(ctx, "com.example.music", PlaybackState.STATE_PLAYING, paused)
        shadowOf(ctx.getSystemService(NotificationManager::class.java))
            .setNotificationListenerAccessGranted(ComponentName(ctx, MediaListener::class.java), true)
        service(snapshot(), game)
        // The music session keeps playing because its package is not locked.
        assertEquals(listOf(game), paused)
    }

    @Test
    fun theFloatingWindowOverlayShowsAndGoes() {
        ShadowSettings.setCanDrawOverlays(true)
        val service = service(snapshot(), game)
        // The overlay needs overlay permission and appears only after two seconds, so 2.5 s of
        // looper time shows it.
        assertNull("not before two seconds", LockOverlay.overlayView)
        looper.idleFor(Duration.ofMillis(2500))
        val overlay = LockOverlay.overlayView!!
        (overlay.getChildAt(3) as Button).performClick()
        assertNull(LockOverlay.overlayView)
        looper.idleFor(Duration.ofSeconds(1))
        assertNull("closed for ten seconds", LockOverlay.overlayView)
        looper.idleFor(Duration.ofSeconds(10))
        assertNotNull(LockOverlay.overlayView)

        service.status = LockStatus.parse(snapshot(endsAt = "2000-01-01T00:00:00Z"))
        looper.idleFor(Duration.ofSeconds(1))
        assertNull(LockOverlay.overlayView)
    }

    @Test
    fun theStatusIsFetchedAndTheNotificationFollowsIt() {
        // lockMinutes = null seeds a lock with no end, which parses as forever.
        val backend = Backend.start(Backend.seed(lockMinutes = null))
        try {
            val service = service(null)
            // RELOAD makes the service fetch on its executor, and settle() waits until the result
            // is applied and saved to prefs.
            service.onStartCommand(Intent(BlockerService.RELOAD), 0, 1)
            service.settle()
            assertTrue(service.status!!.forever)
            assertEquals(service.status, LockStatus.parse(prefs.status))
            looper.idleFor(Duration.ofSeconds(5))
            assertEquals("Locked indefinitely: ", notification().text())

            val pairing = JSONObject().put("p_key", Backend.KEY).put("p_device", Backend.DEVICE)
            // Copying pairing through toString() keeps the request fields out of pairing, which is
            // reused with p_code for the code call.
            UnlockApi.postRpc("/rest/v1/rpc/ask_unlock_by_key", JSONObject(pairing.toString())
                .put("p_kind", "site").put("p_site", "youtube.com").put("p_minutes", 10).put("p_reason", "homework"))
            UnlockApi.postRpc("/rest/v1/rpc/unlock_with_code", pairing.put("p_code", backend.pendingCode(Backend.KEY)))
            service.onStartCommand(Intent(BlockerService.RELOAD), 0, 2)
            service.settle()
            looper.idleFor(Duration.ofSeconds(1))
            // After the second reload, the unlocked site appears in the notification.
            assertTrue(notification().text(), notification().text().startsWith("Locked indefinitely: Open now: youtube.com until "))
        } finally {
            backend.stop()
        }
    }

    @Test
    fun aRefusedPairingIsDroppedAndAFailedFetchKeepsTheSnapshot() {
        prefs.key = Backend.KEY
        prefs.deviceId = Backend.DEVICE
        prefs.status = snapshot()
        // With no server running, the fetch fails and returns null, keeping both the snapshot and
        // the pairing.
        assertNull(BlockerTask.fetch(ctx, prefs))
        assertEquals(snapshot(), prefs.status)
        assertTrue(prefs.paired)

        val backend = Backend.start()
        try {
            // A running server refuses the unknown device id, so the fetch clears the pairing but
            // still keeps the snapshot.
            prefs.deviceId = "another-device"
            assertNull(BlockerTask.fetch(ctx, prefs))
            assertFalse(prefs.paired)
            assertEquals(snapshot(), prefs.status)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun usageIsUploadedWhileTracked() {
        val backend = Backend.start()
        try {
            val today = LocalDate.now()
            val start = today.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
            // Records 75 minutes of foreground time for the game in a daily bucket that starts at
            // local midnight.
            shadowOf(ctx.getSystemService(UsageStatsManager::class.java)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(game)
                    .setFirstTimeStamp(start).setLastTimeStamp(start + 1).setTotalTimeInForeground(75 * 60_000L).build())
            val service = service(snapshot(track = false))
            service.settle()
            assertNull(prefs.usageSent(today.toString()))

            // Tracking takes effect at the next one-second tick; settle() waits for the upload,
            // whose mark maps each package to its minutes.
            service.status = LockStatus.parse(snapshot(track = true))
            looper.idleFor(Duration.ofSeconds(1))
            service.settle()
            assertEquals("""{"$game":75}""", prefs.usageSent(today.toString()))
            val ai = UnlockApi.postRpc("/rest/v1/rpc/ask_ai_unlock", JSONObject().put("p_key", Backend.KEY).put("p_device", Backend.DEVICE)
                .put("p_site", game).put("p_minutes", 10).put("p_reason", "a break"))!!
            assertEquals("the AI's rule reads the upload", "You already spent 75 min there today. That is enough for now.", JSONObject(ai.body).getString("reply"))
        } finally {
            backend.stop()
        }
    }
}
