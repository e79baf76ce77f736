/*
 * Checks how LockStatus reads the server's JSON snapshot and answers per-package questions at a
 * given time. Every check uses one fixed instant as now. at() and status() splice offsets from
 * that instant into JSON, so each expected value is now plus minutes times 60_000. lockedSite,
 * opensAt, openNow and openUntil take the time as an argument, so no clock needs mocking.
 */
package com.syroria.focusaction

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class LockStatusTest {
    private val now = Instant.parse("2026-12-16T12:00:00Z").toEpochMilli()
    /**
     * Returns a quoted ISO instant ready for JSON; at(60) is now + 3_600_000 ms, and at(-1) lies a
     * minute in the past.
     */
    private fun at(minutes: Int) = "\"" + Instant.ofEpochMilli(now + minutes * 60_000L) + "\""
    private val fallbackList = listOf("instagram.com", "youtube.com")
    private val fallbackApps = mapOf("com.game.Fun_app" to "Fun")

    /**
     * The extra text is spliced right after the lock end value, so it must begin with a comma; the
     * lock ends an hour after now.
     */
    private fun status(extra: String = "") = LockStatus.parse("""{"lock_ends_at": ${at(60)} $extra}""")!!

    @Test
    fun parseReadsTheSnapshot() {
        val s = LockStatus.parse("""{"lock_ends_at": ${at(60)}, "unlocked_until": null,
            "unlocked_sites": {"youtube.com": ${at(5)}}, "blocklist": [], "block_sites": null, "track_usage": true,
            "block_apps": [{"pkg": "com.a.b", "name": "A"}, {"pkg": "bad pkg!"}, {"pkg": "com.a.b", "name": "B"}],
            "has_partner": true,
            "request": {"status": "pending", "request_id": "r1", "kind": "site", "site": "", "minutes": 10, "reason": "work"}}""")!!
        assertEquals(now + 3_600_000, s.lockEndsAt)
        assertEquals(0L, s.unlockedUntil)
        assertEquals(mapOf("youtube.com" to now + 300_000), s.unlockedSites)
        assertNull("an empty blocklist falls back", s.blocklist)
        // block_sites was null in the JSON, so a missing value keeps site blocking on.
        assertTrue(s.blockSites)
        assertTrue(s.trackUsage)
        assertTrue(s.hasPartner)
        // The entry with an invalid package name is dropped, and the repeated package keeps the
        // later name, B.
        assertEquals(mapOf("com.a.b" to "B"), s.blockApps)
        // The empty site string comes back as null.
        assertEquals(LockStatus.Pending("r1", "site", null, 10, "work", "partner"), s.pending)
        assertNull(s.opening)

        val used = status(""", "request": {"status": "used", "kind": "end", "site": null, "opens_at": ${at(2)}, "unlocked_until": ${at(20)}}""")
        assertNull(used.pending)
        assertEquals(LockStatus.Opening("end", null, now + 120_000, now + 1_200_000), used.opening)

        assertNull(LockStatus.parse(""))
        assertNull(LockStatus.parse("{not json"))
        assertFalse("a bad end time ends the lock", LockStatus.parse("""{"lock_ends_at": "soon"}""")!!.active(now))
        assertTrue(LockStatus.parse("""{"lock_ends_at": "9999-01-01T00:00:00Z"}""")!!.forever)
    }

    @Test
    fun lockedSiteGivesTheSiteKeyBeforeTheAppKey() {
        val s = status(""", "block_apps": [{"pkg": "com.instagram.android", "name": "Insta"}]""")
        // The package maps to instagram.com in the fallback list, so the site key wins over the
        // same package's block_apps entry.
        assertEquals("instagram.com", s.lockedSite("com.instagram.android", fallbackList, fallbackApps, now))
        // An app key is the package lowercased with underscores turned into hyphens, so
        // com.game.Fun_app becomes com.game.fun-app.
        assertEquals("com.game.fun-app", status().lockedSite("com.game.Fun_app", fallbackList, fallbackApps, now))
        assertNull(status().lockedSite("com.other", fallbackList, fallbackApps, now))
    }

    @Test
    fun overridesReplaceTheFallbacks() {
        // Unlike the empty blocklist in the first test, an empty block_apps is kept and replaces
        // the fallback apps.
        val s = status(""", "blocklist": ["youtube.com"], "block_apps": []""")
        assertNull(s.lockedSite("com.instagram.android", fallbackList, fallbackApps, now))
        assertNull(s.lockedSite("com.game.Fun_app", fallbackList, fallbackApps, now))
        assertEquals("youtube.com", s.lockedSite("com.google.android.youtube", fallbackList, fallbackApps, now))
    }

    @Test
    fun nothingIsLockedWhileOpenOrOff() {
        val pkg = "com.instagram.android"
        assertNull(status(""", "unlocked_sites": {"instagram.com": ${at(5)}}""").lockedSite(pkg, fallbackList, fallbackApps, now))
        assertEquals("instagram.com", status(""", "unlocked_sites": {"instagram.com": ${at(-1)}}""").lockedSite(pkg, fallbackList, fallbackApps, now))
        assertNull(status(""", "unlocked_until": ${at(5)}""").lockedSite(pkg, fallbackList, fallbackApps, now))
        assertNull(status(""", "block_sites": false""").lockedSite(pkg, fallbackList, fallbackApps, now))
        // At exactly the lock end time nothing is locked, so the lock counts only before
        // lockEndsAt.
        assertNull(status().lockedSite(pkg, fallbackList, fallbackApps, now + 3_600_000))
        val opening = status(""", "request": {"status": "used", "kind": "site", "site": "instagram.com", "opens_at": ${at(-1)}, "unlocked_until": ${at(10)}}""")
        assertNull(opening.lockedSite(pkg, fallbackList, fallbackApps, now))
        // 660_000 ms is eleven minutes, one past the request's ten-minute unlocked_until, so the
        // site locks again.
        assertEquals("instagram.com", opening.lockedSite(pkg, fallbackList, fallbackApps, now + 660_000))
    }

    @Test
    fun openNowAndOpenUntilListWhatIsOpen() {
        val s = status(""", "unlocked_until": ${at(3)}, "unlocked_sites": {"youtube.com": ${at(10)}, "x.com": ${at(-1)}},
            "request": {"status": "used", "kind": "site", "site": null, "opens_at": ${at(-1)}, "unlocked_until": ${at(7)}}""")
        // The expired x.com is left out, and the empty entry stands for an opening not tied to one
        // site.
        assertEquals(listOf("youtube.com", ""), s.openNow(now))
        // Here openUntil is the latest end among the open entries: the ten minutes for youtube.com
        // beat the three-minute and seven-minute ones.
        assertEquals(now + 600_000, s.openUntil(now))
        assertEquals(emptyList<String>(), s.openNow(now + 3_600_000))
        assertEquals(0L, status().openUntil(now))
    }

    @Test
    fun opensAtAppliesToTheRequestedSiteOrToAll() {
        val site = status(""", "request": {"status": "used", "kind": "site", "site": "youtube.com", "opens_at": ${at(2)}, "unlocked_until": ${at(12)}}""")
        assertEquals(now + 120_000, site.opensAt("com.google.android.youtube", fallbackList, fallbackApps, now))
        assertEquals(0L, site.opensAt("com.instagram.android", fallbackList, fallbackApps, now))
        // Once now reaches opens_at, the scheduled opening no longer applies and opensAt drops to
        // 0L.
        assertEquals(0L, site.opensAt("com.google.android.youtube", fallbackList, fallbackApps, now + 120_000))
        val end = status(""", "request": {"status": "used", "kind": "end", "opens_at": ${at(2)}}""")
        // An end request names no site, so it applies even to a package in no list.
        assertEquals(now + 120_000, end.opensAt("com.other", fallbackList, fallbackApps, now))
        assertNotNull(end.opening)
    }
}
