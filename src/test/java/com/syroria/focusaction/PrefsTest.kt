/*
 * Checks that Prefs values survive into a new Prefs over the same context, and how guarding()
 * follows the pairing and the saved lock snapshot.
 */
package com.syroria.focusaction

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class PrefsTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val prefs = Prefs(ctx)

    @Test
    fun storedListsAndMaps() {
        assertEquals(Config.DEFAULT_BLOCKLIST, prefs.blocklist)
        prefs.blocklist = listOf("x.com", "reddit.com")
        assertEquals(listOf("x.com", "reddit.com"), Prefs(ctx).blocklist)
        prefs.blockApps = mapOf("com.a" to "A", "com.b" to "B")
        assertEquals(mapOf("com.a" to "A", "com.b" to "B"), Prefs(ctx).blockApps)
        // Writes unparseable text straight into the guard preferences under blockApps; it reads
        // back as an empty map.
        ctx.getSharedPreferences("guard", 0).edit().putString("blockApps", "[broken").commit()
        assertEquals(emptyMap<String, String>(), prefs.blockApps)
        prefs.markUsageSent("2026-12-16", "sig")
        assertEquals("sig", prefs.usageSent("2026-12-16"))
        // Usage marks are kept per day, so a day with no mark gives null.
        assertEquals(null, prefs.usageSent("2026-12-15"))
    }

    @Test
    fun guardingWhilePairedOrLocked() {
        assertFalse(prefs.guarding())
        prefs.key = "key-12345"
        assertFalse("a key alone is no pairing", prefs.paired)
        prefs.deviceId = "device-1"
        assertTrue(prefs.paired)
        assertTrue(prefs.guarding())
        prefs.clearPairing()
        assertFalse(prefs.paired)
        // Even unpaired, a lock ending a minute from now keeps guarding on, and a lock that has
        // ended turns it off.
        prefs.status = """{"lock_ends_at": "${Instant.ofEpochMilli(System.currentTimeMillis() + 60_000)}"}"""
        assertTrue(prefs.guarding())
        prefs.status = """{"lock_ends_at": "2020-01-01T00:00:00Z"}"""
        assertFalse(prefs.guarding())
    }
}
