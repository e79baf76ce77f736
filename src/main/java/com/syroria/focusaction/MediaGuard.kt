package com.syroria.focusaction

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.media.session.MediaSessionManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat

/**
 * Pause blocked-app MEDIA playback via MediaSession (needs notification-listener
 * access — no root). Enforced only when the user granted it.
 */
object MediaGuard {
    private fun comp(ctx: Context) = ComponentName(ctx, MediaListener::class.java)

    // True when the listener service is declared in this package.
    fun available(ctx: Context): Boolean = try {
        ctx.packageManager.getServiceInfo(comp(ctx), 0); true
    } catch (e: Exception) { false }

    fun allowed(ctx: Context): Boolean {
        if (!available(ctx)) return false
        // isNotificationListenerAccessGranted exists from API 27. Older releases check whether
        // this package is in the enabled-listener list instead.
        return if (Build.VERSION.SDK_INT >= 27)
            ctx.getSystemService(NotificationManager::class.java)?.isNotificationListenerAccessGranted(comp(ctx)) == true
        else NotificationManagerCompat.getEnabledListenerPackages(ctx).contains(ctx.packageName)
    }

    /** Pause any playing MediaSession whose package is currently locked. */
    fun pauseLocked(ctx: Context, locked: (String) -> Boolean) {
        if (!allowed(ctx)) return
        val msm = ctx.getSystemService(MediaSessionManager::class.java) ?: return
        // Access can be revoked after allowed() returned true, and then this throws
        // SecurityException. Treat that as nothing to pause.
        val sessions = try { msm.getActiveSessions(comp(ctx)) } catch (e: SecurityException) { return }
        for (c in sessions) {
            val playing = c.playbackState?.state
            // Buffering counts as playing, so a stream that is about to start is paused too.
            if (playing != android.media.session.PlaybackState.STATE_PLAYING &&
                playing != android.media.session.PlaybackState.STATE_BUFFERING) continue
            // One failing controller is ignored so the remaining sessions still get paused.
            if (locked(c.packageName)) try { c.transportControls.pause() } catch (e: Exception) {}
        }
    }
}
