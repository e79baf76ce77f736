/*
 * Checks that MediaGuard.pauseLocked pauses sessions only when notification listener access is
 * granted to MediaListener. With access, it pauses only sessions that are playing or buffering in
 * packages the predicate marks locked. Sessions come from fakeSession, so each pause lands in the
 * shared paused list.
 */
package com.syroria.focusaction

import android.app.NotificationManager
import android.content.ComponentName
import android.media.session.PlaybackState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaGuardTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val paused = mutableListOf<String>()

    @Test
    fun pausesPlayingSessionsOfLockedPackages() {
        session("com.locked.playing", PlaybackState.STATE_PLAYING)
        session("com.locked.buffering", PlaybackState.STATE_BUFFERING)
        session("com.locked.stopped", PlaybackState.STATE_PAUSED)
        session("com.free.playing", PlaybackState.STATE_PLAYING)
        val locked = { pkg: String -> pkg.startsWith("com.locked") }

        MediaGuard.pauseLocked(ctx, locked)
        assertEquals("no listener access, nothing paused", emptyList<String>(), paused)

        shadowOf(ctx.getSystemService(NotificationManager::class.java))
            .setNotificationListenerAccessGranted(ComponentName(ctx, MediaListener::class.java), true)
        MediaGuard.pauseLocked(ctx, locked)
        // The paused-state session and the unlocked package are skipped; the expected order is the
        // order in which the sessions were added.
        assertEquals(listOf("com.locked.playing", "com.locked.buffering"), paused)
    }

    private fun session(pkg: String, state: Int) = fakeSession(ctx, pkg, state, paused)
}
