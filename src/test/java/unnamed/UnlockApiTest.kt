/*
 * Calls UnlockApi directly against a fresh BackendStub per test: a paired key and device get a
 * snapshot plus the server's time, a wrong device gets a 401 with the server's message, a stopped
 * server gives null, and a saved request is merged into the stored snapshot as pending.
 */
package unnamed

import com.syroria.focusaction.LockStatus
import com.syroria.focusaction.Prefs
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stub.backend.BackendStub

@RunWith(RobolectricTestRunner::class)
class UnlockApiTest {
    private lateinit var backend: BackendStub
    private val pairing = JSONObject().put("p_key", Backend.KEY).put("p_device", Backend.DEVICE)

    @Before fun start() { backend = Backend.start() }
    @After fun stop() = backend.stop()

    @Test
    fun fetchesTheSnapshotWithTheServerTime() {
        val result = UnlockApi.postRpc("/rest/v1/rpc/get_lock_status", pairing)!!
        assertTrue(result.isSuccessful)
        // The server time is read from the response and must be within 5 s of the local clock.
        assertTrue(Math.abs(result.serverTime - System.currentTimeMillis()) < 5_000)
        val status = LockStatus.parse(result.body)!!
        assertTrue(status.active(System.currentTimeMillis()))
        assertEquals(listOf("instagram.com", "youtube.com"), status.blocklist)
        assertNull(result.errorMessage())
    }

    @Test
    fun refusalCarriesTheServerMessage() {
        // A copy, so the shared pairing JSON keeps its device.
        val result = UnlockApi.postRpc("/rest/v1/rpc/get_lock_status", JSONObject(pairing.toString()).put("p_device", "other-device"))!!
        assertEquals(401, result.statusCode)
        assertEquals("This key or device is not paired. Pair the app again.", result.errorMessage())
    }

    @Test
    fun noServerGivesNoResult() {
        backend.stop()
        assertNull(UnlockApi.postRpc("/rest/v1/rpc/get_lock_status", pairing))
    }

    @Test
    fun aSavedRequestShowsAsPendingInTheSnapshot() {
        val prefs = Prefs(RuntimeEnvironment.getApplication())
        // A lock ending at the far-future instant keeps the snapshot active whatever today is.
        prefs.status = """{"lock_ends_at": "9999-12-31T23:59:59Z", "has_partner": true}"""
        UnlockApi.saveRequest("r-1", """{"kind": "site", "site": "youtube.com", "minutes": 10, "reason": "homework"}""")
        UnlockApi.markPending(prefs)
        val status = LockStatus.parse(prefs.status)!!
        assertEquals(LockStatus.Pending("r-1", "site", "youtube.com", 10, "homework", "partner"), status.pending)
        assertTrue(status.hasPartner)
    }
}
