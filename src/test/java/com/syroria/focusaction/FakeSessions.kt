/*
 * Builds a Robolectric media session for a package, registered with the media session manager,
 * with a chosen playback state and a binder swapped by reflection for a proxy that appends the
 * package to the caller's list on each pause() call.
 */
package com.syroria.focusaction

import android.content.Context
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import org.robolectric.Shadows.shadowOf

/** Test helper: an active media session whose controller records pause() instead of reaching a media app. */
fun fakeSession(ctx: Context, pkg: String, state: Int, paused: MutableList<String>) {
    val c = MediaController(ctx, MediaSession(ctx, pkg).sessionToken)
    val binder = MediaController::class.java.getDeclaredField("mSessionBinder")
    binder.isAccessible = true
    binder.set(c, java.lang.reflect.Proxy.newProxyInstance(binder.type.classLoader, arrayOf(binder.type)) { _, m, _ ->
        if (m.name == "pause") paused.add(pkg)
        // Methods returning a primitive boolean get false and all others get null, since no real
        // session stands behind the proxy.
        if (m.returnType == java.lang.Boolean.TYPE) false else null
    })
    shadowOf(c).setPackageName(pkg)
    shadowOf(c).setPlaybackState(PlaybackState.Builder().setState(state, 0, 1f).build())
    shadowOf(ctx.getSystemService(MediaSessionManager::class.java)).addController(c)
}
