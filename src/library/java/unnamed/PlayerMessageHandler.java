/*
 * Wraps a message aimed at an internal player and hands it over on release. release may run only
 * once. When the player is live, it posts this object to the player's handler; otherwise it logs a
 * warning and wakes any threads waiting on this object's monitor.
 */
package unnamed;

import android.os.Looper;

public final class PlayerMessageHandler {
  public final InternalPlayer playerImpl;
  public final Looper playbackLooper;
  public final MessageTarget listener;
  public boolean released;
  public Object pendingPayload;
  public int pendingCount;

  public final synchronized void wakeWaiters(boolean disconnect) {
    notifyAll();
  }
  public PlayerMessageHandler(InternalPlayer playerImpl, MessageTarget listener, MediaTimeline timeline, int defaultMediaItemIndex, Looper playbackLooper) {
    this.playerImpl = playerImpl;
    this.listener = listener;
    this.playbackLooper = playbackLooper;
  }

  public  final void release() {
    // A second call to release fails this state check.
    StateChecks.checkState(!released);
    released = true;
    InternalPlayer internalPlayer = playerImpl;
    // A released player or a dead playback thread cannot handle the message, so waiters are woken
    // here rather than left blocked.
    if (internalPlayer.released || !internalPlayer.playbackLooper.getThread().isAlive()) {
      PlayerLog.warn("ExoPlayerImplInternal", "Ignoring messages sent after release.");
      wakeWaiters(false);
    } else {
      internalPlayer.handler.obtainMessage(14, this).sendToTarget();
    }
  }
}
