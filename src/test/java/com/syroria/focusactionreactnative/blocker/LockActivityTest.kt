/*
 * Drives LockActivity as BlockerService opens it over a locked game, with a local backend started
 * in open(). open() pairs Prefs, fetches a snapshot, makes the game the foreground app, creates
 * the service and builds the activity from the intent the service started. Work runs on the
 * activity's worker, the service's executor and the main looper, so settle() waits on all three
 * after each tap. Reload requests reach the service only through reload().
 */
package com.syroria.focusactionreactnative.blocker

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.syroria.focusaction.Prefs
import java.time.Duration
import java.time.LocalDate
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import stub.backend.BackendStub
import unnamed.Backend
import unnamed.BlockerTask
import unnamed.UnlockApi
import unnamed.setUsageAccess

@RunWith(RobolectricTestRunner::class)
class LockActivityTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val prefs = Prefs(ctx)
    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var backend: BackendStub
    private lateinit var service: ServiceController<BlockerService>
    private lateinit var lockIntent: Intent
    private lateinit var lock: LockActivity

    /**
     * Every test must call open() first, since backend is lateinit.
     */
    @After fun stop() = backend.stop()

    /** The lock screen as the service opens it over the locked game, with the stand-in's snapshot. */
    private fun open(seed: String = Backend.seed(), paired: Boolean = true) {
        backend = Backend.start(seed)
        prefs.key = Backend.KEY
        prefs.deviceId = Backend.DEVICE
        // The fetch must succeed so that a snapshot is saved; unpairing afterwards keeps that
        // snapshot.
        assertNotNull(BlockerTask.fetch(ctx, prefs))
        if (!paired) prefs.clearPairing()
        setUsageAccess(ctx)
        shadowOf(ctx.getSystemService(UsageStatsManager::class.java))
            .addEvent("com.example.game", System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED)
        service = Robolectric.buildService(BlockerService::class.java).create()
        settle()
        lockIntent = shadowOf(ctx).nextStartedActivity
        lock = Robolectric.buildActivity(LockActivity::class.java, lockIntent).setup().get()
        looper.idle()
    }

    private fun settle() {
        // The check on lock is needed because open() calls settle() before the activity is built.
        if (::lock.isInitialized) lock.worker.submit {}.get()
        service.get().executor.submit {}.get()
        looper.idle()
    }

    /** Hands the lock screen's reload to the service, as the system does. */
    private fun reload() {
        // Peeking leaves the intent queued, so the next line can still deliver it.
        assertEquals(BlockerService.RELOAD, shadowOf(ctx).peekNextStartedService().action)
        service.withIntent(shadowOf(ctx).nextStartedService).startCommand(0, 1)
        settle()
    }

    /**
     * Buttons and edit texts are TextView subclasses, so they are collected too; by default only
     * the flow container is searched.
     */
    private fun views(g: ViewGroup = lock.flow): List<TextView> = (0 until g.childCount).map { g.getChildAt(it) }
        .flatMap { if (it is ViewGroup) views(it) else listOfNotNull(it as? TextView) }
    private fun texts() = views().map { it.text.toString() }
    /**
     * Buttons are searched in the whole window, and the first one whose text contains the label
     * wins.
     */
    private fun button(label: String) = views(lock.window.decorView as ViewGroup).first { it is Button && it.text.contains(label) }
    private fun tap(label: String) {
        button(label).performClick()
        settle()
    }
    /**
     * single() fails the test unless the current step shows exactly one text field.
     */
    private fun type(text: String) = views().filterIsInstance<EditText>().single().setText(text)

    private fun toWhoDecides() {
        tap("Unlock an app or website")
        tap("Next")
        type("homework")
        tap("Next")
    }

    @Test
    fun showsTheLockedAppAndItsCountdown() {
        open()
        assertEquals("Example Game is locked", lock.heading.text.toString())
        val countdown = lock.subtitle.text.toString()
        // The seeded lock ends about an hour ahead, so a few seconds of setup give 59:xx or
        // 1:00:0x.
        assertTrue(countdown, countdown.matches(Regex("Unlocks in (59:[0-5]\\d|1:00:0\\d)")))
        looper.idleFor(Duration.ofSeconds(2))
        assertNotEquals(countdown, lock.subtitle.text.toString())
    }

    @Test
    fun notSignedInShowsTheSignInNote() {
        open(paired = false)
        assertEquals(listOf("Open Focus Action and sign in to ask for a code here."), texts())
    }

    @Test
    fun theFourStepFlowGoesBackAndNext() {
        open()
        assertTrue(texts().contains("What do you need?"))
        tap("Unlock an app or website")
        assertTrue(texts().contains("Which one, and for how long?"))
        tap("Next")
        assertTrue(texts().contains("Why do you need it?"))
        // "ok " is three characters with its space, yet Next stays off, so the trailing space does
        // not count.
        type("ok ")
        assertFalse("a reason under 3 characters keeps Next off", button("Next").isEnabled)
        type("homework")
        assertTrue(button("Next").isEnabled)
        tap("Next")
        assertTrue(texts().containsAll(listOf("Who decides?", "🔓 Example Game · 15 min · “homework”")))
        // Two Backs from Who decides lead past Why to Which.
        tap("Back")
        tap("Back")
        assertTrue(texts().contains("Which one, and for how long?"))
        tap("Back")
        tap("End the whole lock")
        assertTrue("end skips Which", texts().containsAll(listOf("Why do you need it?", "⏹️ End the whole lock")))
        tap("Back")
        assertTrue(texts().contains("What do you need?"))
    }

    @Test
    fun askingThePartnerSendsTheRequestAndShowsCodeEntry() {
        open()
        toWhoDecides()
        tap("Ask my partner")
        // The backend now holds a code for the key, and the activity has asked the service to
        // reload.
        assertNotNull(backend.pendingCode(Backend.KEY))
        assertTrue(texts().containsAll(listOf("Request sent to your partner", "“homework” · 15 min for Example Game")))
        assertEquals(BlockerService.RELOAD, shadowOf(ctx).nextStartedService.action)

        tap("New request")
        assertTrue(texts().contains("What do you need?"))
    }

    @Test
    fun aRightCodeUnlocksAndAWrongOneShowsTheServersMessage() {
        open()
        toWhoDecides()
        tap("Ask my partner")
        reload()
        type("00000000")
        tap("Unlock")
        assertTrue(texts().contains("That code is not right. Check it and try again."))
        type(backend.pendingCode(Backend.KEY))
        // After the right code, the service reloads, and one second of looper time lets the lock
        // screen close.
        tap("Unlock")
        reload()
        looper.idleFor(Duration.ofSeconds(1))
        assertTrue("the game is open, the lock screen leaves", lock.isFinishing)
    }

    @Test
    fun theAisYesOpensTheApp() {
        open()
        toWhoDecides()
        tap("Ask the AI")
        assertTrue(texts().contains("🤖 You asked for 15 min — the AI gave you 15 min. Example Game opens now; use it for “homework”."))
        // Idles 3.5 s before the reload is handed to the service, then gives the lock screen a
        // second to close.
        looper.idleFor(Duration.ofMillis(3500))
        reload()
        looper.idleFor(Duration.ofSeconds(1))
        assertTrue(lock.isFinishing)
    }

    @Test
    fun theAisYesAfterAWaitFillsInItsCode() {
        open(Backend.seed(waitMinutes = 5))
        toWhoDecides()
        tap("Ask the AI")
        // With a five-minute wait seeded, the AI's yes carries a code that the activity fills into
        // the field.
        assertEquals(backend.pendingCode(Backend.KEY), views().filterIsInstance<EditText>().single().text.toString())
    }

    @Test
    fun theAisNoIsShown() {
        open()
        // Reporting 90 minutes of game use today makes the AI refuse, and its reason is shown.
        UnlockApi.postRpc("/rest/v1/rpc/report_usage", JSONObject().put("p_key", Backend.KEY).put("p_device", Backend.DEVICE)
            .put("p_day", LocalDate.now().toString()).put("p_usage", JSONObject().put("com.example.game", 90)))
        toWhoDecides()
        tap("Ask the AI")
        assertTrue(texts().contains("🤖 The AI said no. You already spent 90 min there today. That is enough for now."))
    }

    @Test
    fun homeAndBackLeaveTheLock() {
        open()
        // Drains the queued activity starts so that the next one read is the home intent.
        while (shadowOf(ctx).nextStartedActivity != null) continue
        tap("Go to home screen")
        assertTrue(shadowOf(ctx).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
        assertTrue(lock.isFinishing)

        lock = Robolectric.buildActivity(LockActivity::class.java, lockIntent).setup().get()
        // A back press, sent as down then up, also goes home and finishes the activity.
        lock.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        lock.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(shadowOf(ctx).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
        assertTrue(lock.isFinishing)
    }
}
