package com.syroria.focusaction

import java.time.OffsetDateTime
import org.json.JSONArray
import org.json.JSONObject

/**
 * A parsed lock snapshot: when the lock ends, which sites are open right now
 * (with their times), whether browsers are paused, and any pending or
 * scheduled request.
 */
data class LockStatus(
    val lockEndsAt: Long,                    // ms epoch; FOREVER_AFTER = indefinite
    val unlockedUntil: Long,                 // browsers paused until this time (ms epoch)
    val unlockedSites: Map<String, Long>,    // site key -> open-until (ms epoch)
    val blocklist: List<String>?,            // null = no override, use the fallback list
    val blockSites: Boolean,                 // web blocking is on
    val trackUsage: Boolean = false,         // app usage should be tracked
    val blockApps: Map<String, String>? = null,   // pkg -> name; null = no override, use the fallback apps
    val opening: Opening? = null,
    val hasPartner: Boolean = false,         // a partner is set
    val pending: Pending? = null,
) {
    val forever: Boolean get() = lockEndsAt > FOREVER_AFTER

    fun active(now: Long): Boolean = lockEndsAt > now

    /**
     * Is this package locked right now? Returns the key it is locked under,
     * or null if it is not locked.
     */
    fun lockedSite(pkg: String, fallbackList: List<String>, fallbackApps: Map<String, String>, now: Long): String? {
        if (!active(now) || !blockSites || unlockedUntil > now) return null
        val keys = keysOf(pkg, fallbackList, fallbackApps).ifEmpty { return null }
        // If either key (site or app) is open, the package is unlocked, even when the other key is
        // not.
        for (k in keys) if ((unlockedSites[k] ?: 0L) > now) return null
        // A site opening that has begun and not yet ended also unlocks it.
        opening?.let { o ->
            if (o.kind == "site" && o.opensAt <= now && o.until > now && (o.site == null || keys.contains(o.site))) return null
        }
        // When both keys apply, the site key is returned, because keysOf lists it first.
        return keys.first()
    }

    /** What is open right now, as site keys ("" for all browsers). */
    fun openNow(now: Long): List<String> {
        if (!active(now)) return emptyList()
        val open = unlockedSites.filterValues { it > now }.keys.toMutableList()
        opening?.let {
            // An opening with no site opens all browsers and is listed as "".
            if (it.kind == "site" && it.opensAt <= now && it.until > now) open.add(it.site ?: "")
        }
        if (unlockedUntil > now) open.add("")
        // "" can be added twice, by a site-less opening and by the browser pause.
        return open.distinct()
    }

    /** When something that is open now stops being open, in ms; 0 if nothing is. */
    fun openUntil(now: Long): Long {
        if (!active(now)) return 0
        // This is the latest end among everything open, not the earliest.
        var t = unlockedSites.values.filter { it > now }.maxOrNull() ?: 0L
        opening?.let { if (it.kind == "site" && it.opensAt <= now && it.until > now) t = maxOf(t, it.until) }
        if (unlockedUntil > now) t = maxOf(t, unlockedUntil)
        return t
    }

    /**
     * When an upcoming opening that applies to this package begins, in ms;
     * 0 if none is scheduled. An "end" opening applies to every package.
     */
    fun opensAt(pkg: String, fallbackList: List<String>, fallbackApps: Map<String, String>, now: Long): Long {
        val o = opening ?: return 0
        // An opening that has already begun returns 0, even while it is still open.
        if (o.opensAt <= now) return 0
        if (o.kind == "end") return o.opensAt
        // A site opening with no site applies to every package, as does an "end" opening. Neither
        // the lock state nor blockSites is checked here.
        if (o.site != null && !keysOf(pkg, fallbackList, fallbackApps).contains(o.site)) return 0
        return o.opensAt
    }

    /**
     * An override list or app map replaces its fallback entirely rather than merging with it. The
     * app key is added only when the package is in the app map, e.g. "com.Foo_bar" gives
     * "com.foo-bar".
     */
    fun keysOf(pkg: String, fallbackList: List<String>, fallbackApps: Map<String, String>): List<String> {
        val list = blocklist ?: fallbackList
        val apps = blockApps ?: fallbackApps
        return listOf(
            Config.siteOf(pkg, list),
            appKey(pkg).takeIf { apps.containsKey(pkg) },
        ).filterNotNull()
    }

    data class Opening(val kind: String /* site | end */, val site: String?, val opensAt: Long, val until: Long)
    data class Pending(val id: String, val kind: String, val site: String?, val minutes: Int, val reason: String, val approver: String)

    companion object {
        // Beyond this, treat the lock as indefinite.
        const val FOREVER_AFTER = 222_000_000_000_000L
        private val APP_NAME = Regex("[A-Za-z0-9._]{3,200}")

        /** App key: the package name lowercased, with '_' replaced by '-'. */
        fun appKey(pkg: String): String = pkg.lowercase().replace('_', '-')

        /** Parses the blocked apps list; entries with an invalid package name are skipped. */
        fun apps(a: JSONArray?): Map<String, String>? {
            a ?: return null
            val map = LinkedHashMap<String, String>()
            for (i in 0 until a.length()) {
                val o = a.optJSONObject(i) ?: continue
                val pkg = o.optString("pkg")
                // Invalid package names are skipped. A repeated package keeps its first position
                // but takes the later name, capped at 60 characters.
                if (!APP_NAME.matches(pkg)) continue
                map[pkg] = o.optString("name", pkg).take(60)
            }
            return map
        }

        /**
         * A missing, null or unparseable time gives 0, so a bad lock_ends_at makes the lock
         * inactive. A time only counts as open if it is later than now.
         */
        private fun time(o: JSONObject, k: String): Long =
            if (o.isNull(k)) 0 else try { OffsetDateTime.parse(o.getString(k)).toInstant().toEpochMilli() } catch (e: Exception) { 0L }

        /** Parse a saved snapshot. Returns null on blank or corrupt data. */
        fun parse(json: String?): LockStatus? {
            if (json.isNullOrBlank()) return null
            return try {
                val o = JSONObject(json)
                val unlocked = mutableMapOf<String, Long>()
                o.optJSONObject("unlocked_sites")?.let { m ->
                    m.keys().forEach { k -> unlocked[k] = time(m, k) }
                }
                val blocklist: List<String>? = when (val bl = o.opt("blocklist")) {
                    is JSONArray -> List(bl.length()) { bl.getString(it) }
                    else -> null
                }
                // The "request" object yields at most one of pending (status "pending") or opening
                // (status "used" with opens_at). An empty blocklist array becomes null, so the
                // fallback list is used.
                LockStatus(
                    lockEndsAt = time(o, "lock_ends_at"),
                    unlockedUntil = time(o, "unlocked_until"),
                    unlockedSites = unlocked,
                    blocklist = blocklist?.takeIf { it.isNotEmpty() },
                    blockSites = if (o.isNull("block_sites")) true else o.optBoolean("block_sites", true),
                    trackUsage = o.optBoolean("track_usage", false),
                    blockApps = apps(o.optJSONArray("block_apps")),
                    hasPartner = o.optBoolean("has_partner", false),
                    pending = o.optJSONObject("request")?.let { r ->
                        if (r.optString("status") != "pending") null else Pending(
                            r.optString("request_id"), r.optString("kind"),
                            if (r.isNull("site")) null else r.optString("site").ifBlank { null },
                            r.optInt("minutes", 0), r.optString("reason"), r.optString("approver", "partner")
                        )
                    },
                    opening = o.optJSONObject("request")?.let { r ->
                        if (r.optString("status") != "used" || r.isNull("opens_at")) null else Opening(
                            r.optString("kind"), if (r.isNull("site")) null else r.optString("site").ifBlank { null },
                            time(r, "opens_at"), time(r, "unlocked_until")
                        )
                    },
                )
            } catch (e: Exception) {
                // Any parse error discards the whole snapshot.
                null
            }
        }
    }
}
