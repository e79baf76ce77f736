/*
 * Reports which system grants the app holds: the usage-stats app-op, overlay drawing,
 * notifications, camera, battery-optimization exemption, its accessibility service and
 * media-listener access. Each check reads live system state on every call, and json bundles the
 * results into one JSON string.
 */
package com.syroria.focusaction

import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import org.json.JSONException
import org.json.JSONObject

object Permissions {
    @Suppress("WrongConstant")
    fun usage(ctx: Context): Boolean {
        val aom = ctx.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager ?: return false
        @Suppress("DEPRECATION")
        val mode = if (Build.VERSION.SDK_INT >= 29)
            // API 29+ uses unsafeCheckOpNoThrow and older versions use checkOpNoThrow; neither
            // throws.
            aom.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.packageName)
        else aom.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), ctx.packageName)
        // Any other mode, including MODE_DEFAULT, counts as not granted.
        return mode == AppOpsManager.MODE_ALLOWED
    }
    fun overlay(ctx: Context) = Settings.canDrawOverlays(ctx)
    fun notifications(ctx: Context): Boolean {
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // A missing NotificationManager yields null, and null != false is true, so it reports
        // enabled.
        return nm?.areNotificationsEnabled() != false
    }
    fun camera(ctx: Context) =
        ctx.checkSelfPermission(android.Manifest.permission.CAMERA) ==
            android.content.pm.PackageManager.PERMISSION_GRANTED
    fun battery(ctx: Context) =
        (ctx.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.isIgnoringBatteryOptimizations(ctx.packageName) == true
    fun web(ctx: Context): Boolean {
        val s = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES) ?: return false
        val want = ctx.packageName + "/com.syroria.focusaction.WebGuardService"
        // The setting is a colon-separated list of components; either the full or short class form
        // matches, ignoring case.
        return s.split(':').any { it.equals(want, true) || it.equals(ctx.packageName + "/.WebGuardService", true) }
    }

    /** JSON report of every permission we track. */
    @Throws(JSONException::class)
    fun json(ctx: Context): String {
        // "webAvailable" and "batteryList" are fixed values, not checks.
        val o = JSONObject().put("usage", usage(ctx)).put("web", web(ctx))
            .put("webAvailable", true).put("batteryList", false)
            .put("overlay", overlay(ctx)).put("notifications", notifications(ctx))
            .put("camera", camera(ctx)).put("battery", battery(ctx))
        // When the listener service isn't declared, "media" is omitted rather than set to false.
        if (MediaGuard.available(ctx)) o.put("media", MediaGuard.allowed(ctx))
        return o.toString()
    }
}
