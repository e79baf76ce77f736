/*
 * Starts a BackendStub on the port of the app's API base URL, seeded by default with one pairing
 * under fixed key and device ids; seed() varies that pairing's lock, partner, wait and
 * usage-tracking settings.
 */
package unnamed

import stub.backend.BackendStub
import java.io.PrintStream
import java.io.OutputStream

/** Test helper: the backend stand-in on the app's base URL, seeded with one pairing. */
object Backend {
    const val KEY = "test-pairing-key-01"
    const val DEVICE = "test-device-01"

    fun seed(lockMinutes: Int? = 60, partner: Boolean = true, waitMinutes: Int = 0, trackUsage: Boolean = true) = """
        {"pairings": [{"key": "$KEY", "device": "$DEVICE", "lock_minutes": $lockMinutes,
          "blocklist": ["instagram.com", "youtube.com"], "block_sites": true, "track_usage": $trackUsage,
          "block_apps": [{"pkg": "com.example.game", "name": "Example Game"}],
          "has_partner": $partner, "wait_minutes": $waitMinutes}]}"""

    fun start(seed: String = seed()): BackendStub {
        // The port is the text after the last colon of API_BASE, so the base must end in :<port>;
        // one ending in :54321 gives 54321.
        val port = com.syroria.focusaction.BuildConfig.API_BASE.substringAfterLast(':').toInt()
        return BackendStub(port, seed, PrintStream(OutputStream.nullOutputStream())).also { it.start() }
    }
}
