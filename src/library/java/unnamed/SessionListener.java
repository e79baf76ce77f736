/*
 * Declares a session provider that is attached to a looper, creates sessions from a config and
 * context, and reports a priority. Its defaults return SessionResult.DEFAULT and do nothing on
 * start and stop.
 */
package unnamed;

import android.os.Looper;

public interface SessionListener {
    /**
     * Shared no-op implementation for use where no listener is set.
     */
    public static final NoOpListener EMPTY = new NoOpListener();

    void attachLooper(Looper looper, SessionCallback cb);

    SessionHandle createSession(SessionConfig cfg, SessionContext ctx);

    int getPriority(SessionContext ctx);

    default SessionResult getDefaultResult(SessionConfig config, SessionContext contextPid) {
        return SessionResult.DEFAULT;
    }

    default void onStart() {
    }

    default void onStop() {
    }
}
