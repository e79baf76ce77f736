/*
 * Drives the Guard module the way the JS app would, through AppContext and its call, and checks
 * the effects with Robolectric shadows. The tests look at what Prefs holds after setConfig, which
 * services and settings screens were started or stopped, the JSON of the permission report and app
 * list, and how often refresh fetches from a BackendStub. Each test gets a fresh instance, so its
 * context, Prefs and host are its own.
 */
package unnamed

import android.app.Activity
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ResolveInfo
import android.provider.Settings
import com.syroria.focusaction.BuildConfig
import com.syroria.focusaction.Prefs
import com.syroria.focusactionreactnative.blocker.BlockerService
import expo.modules.kotlin.AppContext
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GuardModuleTest {
    /**
     * Prefs over the same application as the host, so what the module saves is read back here and
     * what a test stores here is what the module sees.
     */
    private val ctx = RuntimeEnvironment.getApplication()
    private val prefs = Prefs(ctx)
    /**
     * register attaches the module and files its definition under the name it declares; module()
     * throws IllegalArgumentException unless that name is "Guard".
     */
    private val host = AppContext(ctx).also { it.register(GuardModule()) }
    private val guard = host.module("Guard")

    private fun config(key: String, device: String) = JSONObject().put("key", key).put("deviceId", device)

    @Test
    fun theConfigIsValidatedStoredAndStartsOrStopsTheService() {
        // Expected below: a 200-character key and 64-character device id are kept, blocklist
        // entries are lower-cased and the non-domain dropped, the 70-character app name is cut to
        // 60, and the package with a space is left out.
        guard.call("setConfig", config("k".repeat(200), "d".repeat(64))
            .put("blocklist", JSONArray(listOf("YouTube.com", "not a domain!", "x.org")))
            .put("blockSites", false)
            .put("blockApps", JSONArray().put(JSONObject().put("pkg", "com.example.game").put("name", "G".repeat(70)))
                .put(JSONObject().put("pkg", "no spaces").put("name", "Bad"))).toString())
        assertEquals("k".repeat(200), prefs.key)
        assertEquals("d".repeat(64), prefs.deviceId)
        assertEquals(listOf("youtube.com", "x.org"), prefs.blocklist)
        assertFalse(prefs.blockSites)
        assertEquals(mapOf("com.example.game" to "G".repeat(60)), prefs.blockApps)
        // nextStartedService takes the oldest start the shadow recorded, here the RELOAD sent to
        // BlockerService by the valid config.
        val started = shadowOf(ctx).nextStartedService
        assertEquals(BlockerService.RELOAD, started.action)
        assertEquals(BlockerService::class.java.name, started.component!!.className)

        // An 8-character key with a 65-character device id: the stored pairing is cleared and
        // BlockerService is stopped.
        guard.call("setConfig", config("k".repeat(8), "d".repeat(65)).toString())
        assertNull(prefs.key)
        assertNull(prefs.deviceId)
        assertEquals("a missing blocklist is kept", listOf("youtube.com", "x.org"), prefs.blocklist)
        assertEquals(BlockerService::class.java.name, shadowOf(ctx).nextStoppedService.component!!.className)

        // Text that is not JSON changes nothing and does not throw out of call.
        guard.call("setConfig", "not json")
        assertEquals(listOf("youtube.com", "x.org"), prefs.blocklist)
    }

    @Test
    fun eachSettingsTargetOpensItsScreenWithFallBacks() {
        val screens = mapOf(
            "overlay" to Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            "appinfo" to Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            "battery" to Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
            "usage" to Settings.ACTION_USAGE_ACCESS_SETTINGS,
            "notifications" to Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        // The target is the assert message, so a failure names its screen; FLAG_ACTIVITY_NEW_TASK
        // is needed because, with no current activity set yet, each start comes from the
        // application context.
        for ((target, action) in screens) {
            guard.call("openSettings", target)
            val intent = shadowOf(ctx).nextStartedActivity
            assertEquals(target, action, intent.action)
            assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        }
        guard.call("openSettings", "nowhere")
        assertNull(shadowOf(ctx).nextStartedActivity)

        // Only the app details page can be opened: the usage screens fall back to it.
        shadowOf(ctx).checkActivities(true)
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException; this resolver makes the details action with the package: URI
        // the only one that opens.
        val details = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, android.net.Uri.parse("package:" + ctx.packageName))
        shadowOf(ctx.packageManager).addResolveInfoForIntent(details, ResolveInfo().apply {
            activityInfo = shadowOf(ctx.packageManager).addActivityIfNotPresent(ComponentName("com.android.settings", "Details"))
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Once a current activity is set, the start goes through it, so that activity's shadow is
        // checked.
        host.setCurrentActivity(activity)
        guard.call("openSettings", "usage")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun theVersionIsTheManifests() {
        assertEquals(BuildConfig.VERSION_NAME, guard.call("getVersion"))
    }

    @Test
    fun startNeedsGuarding() {
        // Without a stored key and device id, start starts nothing; with Backend's pairing stored,
        // it starts BlockerService.
        guard.call("start")
        assertNull(shadowOf(ctx).nextStartedService)
        prefs.key = Backend.KEY
        prefs.deviceId = Backend.DEVICE
        guard.call("start")
        assertEquals(BlockerService::class.java.name, shadowOf(ctx).nextStartedService.component!!.className)
    }

    @Test
    fun thePermissionReport() {
        setUsageAccess(ctx, AppOpsManager.MODE_IGNORED)
        val before = JSONObject(guard.call("getPermissions") as String)
        assertEquals(setOf("usage", "web", "webAvailable", "batteryList", "overlay", "notifications", "camera", "battery", "media"),
            before.keys().asSequence().toSet())
        assertFalse(before.getBoolean("usage"))
        assertFalse(before.getBoolean("web"))
        assertFalse("the battery permission is declared", before.getBoolean("batteryList"))
        assertFalse(before.getBoolean("media"))

        setUsageAccess(ctx)
        // The setting is a colon-separated list of components; the app's entry comes second and in
        // upper case, so web turning true shows the match scans past the first entry and ignores
        // case.
        Settings.Secure.putString(ctx.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "com.other/.Reader:" + ctx.packageName.uppercase() + "/.WEBGUARDSERVICE")
        val after = JSONObject(guard.call("getPermissions") as String)
        assertTrue(after.getBoolean("usage"))
        assertTrue(after.getBoolean("web"))
    }

    @Test
    fun refreshFetchesAtMostOncePerFiveSeconds() {
        val backend = Backend.start()
        try {
            prefs.key = Backend.KEY
            prefs.deviceId = Backend.DEVICE
            // The throttle follows the shadow clock, which moves only when advanced: the first
            // refresh fetches, the second at the same clock time does not, the third after another
            // 5 s does.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
            guard.call("refresh")
            assertNotNull(fetched())
            // Cleared so that a second save would show as non-null.
            prefs.status = null
            guard.call("refresh")
            // Only 500 ms: nothing is expected, and the 5 s default would just slow the test.
            assertNull("within 5 s nothing is fetched", fetched(500))
            ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
            guard.call("refresh")
            assertNotNull(fetched())
        } finally {
            backend.stop()
        }
    }

    /** The snapshot the refresh saved, waiting for it up to timeoutMs. */
    private fun fetched(timeoutMs: Long = 5000): String? {
        // Polls every 20 ms until a snapshot appears or the deadline passes, returning null on
        // timeout so the caller asserts either way.
        val end = System.nanoTime() + timeoutMs * 1_000_000
        while (prefs.status == null && System.nanoTime() < end) Thread.sleep(20)
        return prefs.status
    }

    @Test
    fun theAppListIsSortedByLabel() {
        // Expected order is by label, not install order; the app's own package and the package
        // with no launcher activity are left out.
        installApp(ctx, "com.example.zeta", "zeta notes")
        installApp(ctx, "com.example.game", "Example Game")
        installApp(ctx, "com.example.alpha", "Alpha")
        installApp(ctx, ctx.packageName, "Focus Action")
        shadowOf(ctx.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.nolauncher" })
        val apps = JSONArray(guard.call("listApps") as String)
        assertEquals("""[{"pkg":"com.example.alpha","name":"Alpha"},{"pkg":"com.example.game","name":"Example Game"},{"pkg":"com.example.zeta","name":"zeta notes"}]""",
            apps.toString())
    }
}
