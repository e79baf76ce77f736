/*
 * Checks the media entry of Permissions.json. The entry is false while MediaListener is declared
 * but not granted.
 */
package com.syroria.focusaction

import android.content.ComponentName
import org.robolectric.RuntimeEnvironment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionsTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun mediaKeyOnlyWhileTheListenerIsDeclared() {
        val report = JSONObject(Permissions.json(ctx))
        assertEquals(false, report.getBoolean("media"))
        assertTrue(report.getBoolean("webAvailable"))
        // Once the service is removed from the package manager, the report drops the key instead
        // of reporting false.
        shadowOf(ctx.packageManager).removeService(ComponentName(ctx, MediaListener::class.java))
        assertFalse(JSONObject(Permissions.json(ctx)).has("media"))
    }
}
