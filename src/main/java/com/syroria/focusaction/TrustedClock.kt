package com.syroria.focusaction

import android.content.Context
import android.os.SystemClock
import android.provider.Settings

/**
 * A clock built from a server-confirmed wall time advanced by the device's
 * monotonic uptime, so it can't be moved by changing the system clock.
 * If the uptime reference is invalid (no anchor yet, or the anchor was taken under a
 * different boot count) it falls back to the wall clock.
 */
object TrustedClock {
    fun now(ctx: Context, prefs: Prefs): Long {
        val st = prefs.serverTime
        val er = SystemClock.elapsedRealtime()
        // A reboot resets elapsedRealtime, so the anchor counts only if it is set, uptime hasn't
        // gone backwards and the boot count matches.
        val valid = st > 0L && er >= prefs.serverElapsed && prefs.serverBoot == bootCount(ctx)
        // Example: serverTime 1,000,000 with anchor 5,000 and uptime 65,000 gives 1,060,000.
        return if (valid) st + (er - prefs.serverElapsed) else System.currentTimeMillis()
    }

    /** Re-anchor the clock to a server-confirmed wall time. */
    fun mark(ctx: Context, prefs: Prefs, serverTime: Long) {
        if (serverTime > 0L) prefs.setServerClock(serverTime, SystemClock.elapsedRealtime(), bootCount(ctx))
    }

    // Boot count from global settings; -1 when it can't be read.
    @Suppress("NewApi")
    private fun bootCount(ctx: Context): Int = try {
        Settings.Global.getInt(ctx.contentResolver, Settings.Global.BOOT_COUNT, -1)
    } catch (e: Exception) { -1 }
}
