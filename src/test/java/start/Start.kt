package start

import android.app.Notification
import android.app.NotificationManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import com.syroria.focusaction.BuildConfig
import com.syroria.focusactionreactnative.blocker.BlockerService
import com.syroria.focusactionreactnative.blocker.LockActivity
import expo.modules.kotlin.AppContext
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.backend.BackendStub
import unnamed.GuardModule
import unnamed.installApp
import unnamed.setUsageAccess

/**
 * The start: the app on Robolectric with the backend stand-in (seeded from stubs/backend/seed.json).
 * It does the JS app's part through the Guard module, lets the device show a locked app in the
 * foreground and prints what the app does. Run it with
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun run() {
        val port = BuildConfig.API_BASE.substringAfterLast(':').toInt()
        val backend = BackendStub(port, Files.readString(Path.of("../stubs/backend/seed.json")), System.out)
        backend.start()
        try {
            installApp(ctx, "com.example.game", "Example Game")
            installApp(ctx, "com.example.notes", "Notes")

            // The JS app's part: its screens call the Guard module.
            val host = AppContext(ctx)
            host.register(GuardModule())
            val guard = host.module("Guard")
            guard.call("setConfig", """{"key": "demo-pairing-key-0001", "deviceId": "demo-device-0001",
                "blocklist": ["instagram.com", "youtube.com"], "blockSites": true,
                "blockApps": [{"pkg": "com.example.game", "name": "Example Game"}]}""")
            guard.call("start")
            println("Guard.getPermissions(): " + guard.call("getPermissions"))
            println("Guard.getVersion(): " + guard.call("getVersion"))
            println("Guard.listApps(): " + guard.call("listApps"))

            // The device: it runs the service the app started, with usage access granted, and the
            // user opens the game.
            setUsageAccess(ctx)
            val service = Robolectric.buildService(BlockerService::class.java, shadowOf(ctx).nextStartedService).create().startCommand(0, 1).get()
            service.executor.submit {}.get()
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(ctx.getSystemService(UsageStatsManager::class.java))
                .addEvent("com.example.game", System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))

            val notification = shadowOf(ctx.getSystemService(NotificationManager::class.java)).getNotification(BlockerService.NOTIFICATION_ID)
            println("Notification: " + notification.extras.getString(Notification.EXTRA_TITLE) + " | " + notification.extras.getString(Notification.EXTRA_TEXT))
            val lockIntent = shadowOf(ctx).nextStartedActivity
            println("Opens " + lockIntent.component!!.shortClassName + " for " + lockIntent.getStringExtra("site") + " (" + lockIntent.getStringExtra("siteKey") + ")")
            val lock = Robolectric.buildActivity(LockActivity::class.java, lockIntent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            texts(lock.window.decorView as ViewGroup).forEach { println("  " + it.replace("\n", " / ")) }
        } finally {
            backend.stop()
        }
    }

    private fun texts(group: ViewGroup): List<String> = (0 until group.childCount).map { group.getChildAt(it) }.flatMap {
        if (it is ViewGroup) texts(it) else listOfNotNull((it as? TextView)?.takeIf { v -> v.isShown && v.text.isNotEmpty() }?.text?.toString())
    }
}
