/*
 * Checks that TrustedClock follows the device clock until mark() anchors it to a server time.
 * After that, it advances from the server time as the system clock moves, until the boot count
 * changes.
 */
package com.syroria.focusaction

import android.os.SystemClock
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TrustedClockTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val prefs = Prefs(ctx)

    @Test
    fun anchoredToTheServerUntilTheBootCountChanges() {
        assertTrue(Math.abs(TrustedClock.now(ctx, prefs) - System.currentTimeMillis()) < 5_000)
        Settings.Global.putInt(ctx.contentResolver, Settings.Global.BOOT_COUNT, 3)
        TrustedClock.mark(ctx, prefs, 1_000_000L)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60))
        // The marked 1_000_000 ms plus the 60 s advance gives 1_060_000.
        assertEquals(1_060_000L, TrustedClock.now(ctx, prefs))
        // A new boot count drops the anchor, and the clock falls back to device time.
        Settings.Global.putInt(ctx.contentResolver, Settings.Global.BOOT_COUNT, 4)
        assertTrue(Math.abs(TrustedClock.now(ctx, prefs) - System.currentTimeMillis()) < 5_000)
    }
}
