package com.syroria.focusaction

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject

class Prefs(private val ctx: Context) {
    private val sp: SharedPreferences = ctx.getSharedPreferences("guard", Context.MODE_PRIVATE)
    /**
     * apply() writes in the background, but later reads through sp already see the new value.
     */
    var key: String?  get() = sp.getString("key", null);  set(v) = sp.edit().putString("key", v).apply()
    var deviceId: String? get() = sp.getString("device", null); set(v) = sp.edit().putString("device", v).apply()
    var sleepNotified: String? get() = sp.getString("sleepNotified", null); set(v) = sp.edit().putString("sleepNotified", v).apply()
    // Falls back to the default list when none is stored.
    var blocklist: List<String> get() = sp.getString("blocklist", null)?.split(',')?.filter { it.isNotBlank() } ?: Config.DEFAULT_BLOCKLIST; set(v) = sp.edit().putString("blocklist", v.joinToString(",")).apply()
    var blockSites: Boolean get() = sp.getBoolean("blockSites", true); set(v) = sp.edit().putBoolean("blockSites", v).apply()
    /**
     * The map is stored as a JSON object. A malformed value reads as an empty map rather than
     * throwing.
     */
    var blockApps: Map<String, String> get() = try { val j = JSONObject(sp.getString("blockApps","{}") ?: "{}"); j.keys().asSequence().associateWith { j.optString(it) } } catch (e: Exception) { emptyMap() }; set(v) = sp.edit().putString("blockApps", JSONObject(v).toString()).apply()
    var status: String? get() = sp.getString("status", null); set(v) = sp.edit().putString("status", v).apply()
    /**
     * 0 means no relock time has been stored.
     */
    var relockAt: Long get() = sp.getLong("relockAt", 0L); set(v) = sp.edit().putLong("relockAt", v).apply()
    /**
     * Pairing needs both the key and the device id to be non-blank.
     */
    val paired get() = !key.isNullOrBlank() && !deviceId.isNullOrBlank()

    /** Guarding whenever paired; otherwise only while the stored lock status is active. */
    fun guarding(): Boolean {
        if (paired) return true
        // A missing or unparsable status means not guarding.
        val s = LockStatus.parse(status) ?: return false
        return s.active(TrustedClock.now(ctx, this))
    }

    // Last server-confirmed wall-clock time (epoch ms), the matching elapsedRealtime
    // reference, and the boot count it was taken under.
    val serverTime: Long get() = sp.getLong("serverTime", 0L)
    val serverElapsed: Long get() = sp.getLong("serverElapsed", 0L)
    /**
     * The Int.MIN_VALUE default never equals a boot count TrustedClock reads, whether real or -1,
     * so a never-written anchor can't validate.
     */
    val serverBoot: Int get() = sp.getInt("serverBoot", Int.MIN_VALUE)
    fun setServerClock(time: Long, elapsed: Long, boot: Int) {
        // All three values go in one edit so they stay consistent with each other.
        sp.edit().putLong("serverTime", time).putLong("serverElapsed", elapsed).putInt("serverBoot", boot).apply()
    }

    // Per-day signature of the last usage upload.
    fun usageSent(day: String): String? = sp.getString("usage:$day", null)
    /**
     * There is one key per day, so signatures for different days are kept separately.
     */
    fun markUsageSent(day: String, sig: String) { sp.edit().putString("usage:$day", sig).apply() }

    /** Drop the pairing key and device id. */
    fun clearPairing() { sp.edit().remove("key").remove("device").apply() }
}
