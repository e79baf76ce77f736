/*
 * Runs one of many unrelated deferred actions, picked by the integer tag fixed at construction.
 * run() switches on taskId and casts payload to the type that case expects, so a tag paired with
 * the wrong payload fails with a ClassCastException only when the task runs. Most cases forward to
 * one call. Case 1 steps every entry in a frame list, clamps and end-checks it, notifies end
 * listeners, then reposts itself to the Choreographer while entries remain. Case 2 counts down
 * under a lock. Both fields are final, so an instance does the same work every time it runs.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.Choreographer;

import androidx.credentials.playservices.controllers.CreatePublicKeyCredential.CredentialProviderCreatePublicKeyCredentialController;

import com.facebook.react.modules.devloading.DevLoadingModule;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.swmansion.reanimated.css.CSSPlatformTransitionsManager;
import com.swmansion.worklets.AndroidUIScheduler;

import io.github.expo.kolibri.Cleaner;

import java.util.ArrayList;

public final class TaskRunnable2 implements Runnable {
    /**
     * Selects the case in run(); tags 0 to 28 other than 8 have their own case, and 8, negatives
     * and anything above 28 reach the default, which casts payload to DevLoadingModule.
     */
    public final int taskId;
    public final Object payload;

    public TaskRunnable2(int taskId, Object payload) {
        this.taskId = taskId;
        this.payload = payload;
    }

    /**
     * Ignores flag and always uses tag 6, whose case only calls getClass() on payload, so its sole
     * effect is a NullPointerException when payload is null.
     */
    public TaskRunnable2(nr3 payload, boolean flag) {
        this.taskId = 6;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0: {
                AndroidUIScheduler.a((AndroidUIScheduler) this.payload);
                break;
            }
            case 1: {
                // Advances every running animation by one frame
                sa handler = (sa) ((sa) this.payload).c.y;
                long frameTime = SystemClock.uptimeMillis();
                ArrayList animations = handler.b;
                // Read separately from frameTime, so it can be equal to or slightly later than it;
                // the start-time check uses this value and the stepping uses frameTime.
                long currentTime = SystemClock.uptimeMillis();
                for (int i = 0; i < animations.size(); i++) {
                    u26 animation = (u26) animations.get(i);
                    if (animation == null) {
                        continue;
                    }
                    py5 delayedStarts = handler.a;
                    Long startTime = (Long) delayedStarts.get(animation);
                    if (startTime != null) {
                        // An entry whose recorded start time is at or after now is skipped for
                        // this frame; once that time has passed, the record is dropped so later
                        // frames skip the lookup.
                        if (startTime >= currentTime) {
                            continue;
                        }
                        delayedStarts.remove(animation);
                    }
                    long lastFrameTime = animation.i;
                    if (lastFrameTime == 0L) {
                        animation.i = frameTime;
                        animation.c(animation.b);
                    } else {
                        animation.i = frameTime;
                        float durationScale = u26.b().g;
                        // A zero scale yields a delta of Integer.MAX_VALUE; otherwise elapsed time
                        // is divided by the scale, so 16 ms at scale 0.5 becomes 32 and at scale 2
                        // becomes 8.
                        long deltaTime = durationScale == 0.0F
                                ? 2147483647L
                                : (long) ((frameTime - lastFrameTime) / durationScale);
                        boolean endRequested = animation.o;
                        float pendingPosition = animation.n;
                        boolean finished;
                        // When o is set, the entry jumps straight to m.i, after first applying any
                        // pending n, with zero velocity, and counts as finished without stepping.
                        if (endRequested) {
                            if (pendingPosition != Float.MAX_VALUE) {
                                animation.m.i = pendingPosition;
                                animation.n = Float.MAX_VALUE;
                            }
                            animation.b = (float) animation.m.i;
                            animation.a = 0.0F;
                            animation.o = false;
                            finished = true;
                        } else {
                            v26 spring = animation.m;
                            float value = animation.b;
                            float velocity = animation.a;
                            // Float.MAX_VALUE in n means no pending target; any other value is
                            // applied between the two half steps and then reset.
                            if (pendingPosition != Float.MAX_VALUE) {
                                // Step half the frame, move the target, then step the other half
                                long halfDelta = deltaTime / 2L;
                                yo1 halfState = spring.c(value, velocity, halfDelta);
                                v26 updatedSpring = animation.m;
                                updatedSpring.i = animation.n;
                                animation.n = Float.MAX_VALUE;
                                yo1 state = updatedSpring.c(halfState.a, halfState.b, halfDelta);
                                animation.b = state.a;
                                animation.a = state.b;
                            } else {
                                yo1 state = spring.c(value, velocity, deltaTime);
                                animation.b = state.a;
                                animation.a = state.b;
                            }
                            // max with h, then min with g, clamps into [h, g]; if h exceeds g the
                            // result is g.
                            float clamped = animation.b = Math.min(animation.b = Math.max(animation.b, animation.h), animation.g);
                            float currentVelocity = animation.a;
                            v26 currentSpring = animation.m;
                            // Finishes only when both |velocity| < e and |value - m.i| < d hold
                            // strictly, and then snaps the value to m.i with zero velocity;
                            // otherwise the entry stays live for the next frame.
                            if (!(Math.abs(currentVelocity) < currentSpring.e)
                                    || !(Math.abs(clamped - (float) currentSpring.i) < currentSpring.d)) {
                                finished = false;
                            } else {
                                animation.b = (float) animation.m.i;
                                animation.a = 0.0F;
                                finished = true;
                            }
                        }
                        // Clamps again before reporting, because the end-request and snap paths
                        // assign m.i directly, which may lie outside [h, g].
                        animation.c(animation.b = Math.max(animation.b = Math.min(animation.b, animation.g), animation.h));
                        if (finished) {
                            ArrayList endListeners = animation.k;
                            animation.f = false;
                            sa activeHandler = u26.b();
                            activeHandler.a.remove(animation);
                            ArrayList callbacks = activeHandler.b;
                            int index = callbacks.indexOf(animation);
                            if (index >= 0) {
                                callbacks.set(index, null);
                                activeHandler.f = true;
                            }
                            animation.i = 0L;
                            animation.c = false;
                            for (int j = 0; j < endListeners.size(); j++) {
                                if (endListeners.get(j) != null) {
                                    jm6 listener = (jm6) endListeners.get(j);
                                    float endValue = animation.b;
                                    km6 target = listener.a;
                                    f36 event = f36.X;
                                    sm6 host = target.h;
                                    // Below 1.0 the host takes its first entry's y0 and clears it,
                                    // calls G twice, stores D0 in target.a, runs target.g if set,
                                    // clears A0, then passes the taken y0 with event X and true;
                                    // otherwise it calls z on itself with false.
                                    if (endValue < 1.0F) {
                                        long nextId = host.D0;
                                        mm6 first = host.Q(0);
                                        mm6 pending = first.y0;
                                        first.y0 = null;
                                        host.G(-1L, target.a);
                                        host.G(nextId, -1L);
                                        target.a = nextId;
                                        Runnable callback = target.g;
                                        if (callback != null) {
                                            callback.run();
                                        }
                                        host.A0.clear();
                                        if (pending != null) {
                                            pending.z(pending, event, true);
                                        }
                                    } else {
                                        host.z(host, event, false);
                                    }
                                }
                            }
                            for (int j = endListeners.size() - 1; j >= 0; j--) {
                                if (endListeners.get(j) == null) {
                                    endListeners.remove(j);
                                }
                            }
                        }
                    }
                }
                // Compaction runs only when some entry was nulled this frame, going backward so
                // removals don't skip elements.
                if (handler.f) {
                    for (int i = animations.size() - 1; i >= 0; i--) {
                        if (animations.get(i) == null) {
                            animations.remove(i);
                        }
                    }
                    // On API 33 and up, an emptied list unregisters the duration-scale listener
                    // and clears its holder.
                    if (animations.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                        ny3 scaleListenerHolder = handler.h;
                        ValueAnimator.unregisterDurationScaleChangeListener((DurationScaleListener) scaleListenerHolder.y);
                        scaleListenerHolder.y = null;
                    }
                    handler.f = false;
                }
                // Reposts handler.d wrapped in ra while entries remain; once the list is empty
                // nothing reposts, and the loop stops until something else posts it.
                if (animations.size() > 0) {
                    ny3 choreographerHolder = handler.e;
                    TaskRunnable2 frameTask = handler.d;
                    ((Choreographer) choreographerHolder.y).postFrameCallback(new ra(0, frameTask));
                }
                break;
            }
            case 2: {
                lj latch = (lj) this.payload;
                // Under latch.a's monitor: nothing happens if m is set. Otherwise l drops by one,
                // and only the run that brings it exactly to zero calls latch.a(); from l = 2 the
                // second run fires it. Going below zero stores an IllegalStateException in n
                // instead of throwing, and the break leaves the switch without calling a().
                synchronized (latch.a) {
                    if (latch.m) {
                        break;
                    }
                    --latch.l;
                    if (latch.l > 0) {
                        break;
                    }
                    if (latch.l < 0) {
                        IllegalStateException error = new IllegalStateException();
                        synchronized (latch.a) {
                            latch.n = error;
                            break;
                        }
                    }
                    latch.a();
                }
                break;
            }
            case 3: {
                nk task = (nk) this.payload;
                if (task.c.y) {
                    task.a.x.p1(3, false);
                }
                break;
            }
            case 4: {
                ke8.b(((yn) this.payload).a, null);
                break;
            }
            case 5: {
                io audioSource = (io) this.payload;
                // State 1 calls d(1) then f(); state 2 only logs, and any other state does
                // nothing.
                int state = ry0.x(audioSource.g);
                if (state != 1) {
                    if (state == 2) {
                        ht8.k("AudioSource", "AudioSource is released. Calling stop() is a no-op.");
                    }
                } else {
                    audioSource.d(1);
                    audioSource.f();
                }
                break;
            }
            case 6: {
                ((nr3) this.payload).getClass();
                break;
            }
            case 7: {
                ol3 target = (ol3) this.payload;
                target.f(-1, new u40(12));
                break;
            }
            case 9: {
                CSSPlatformTransitionsManager.a((CSSPlatformTransitionsManager) this.payload);
                break;
            }
            case 10: {
                ke8.b(((p90) this.payload).e, null);
                break;
            }
            case 11: {
                ca0 owner = (ca0) this.payload;
                cz7.d(new b5(owner, null, 5));
                break;
            }
            case 12: {
                ls4 request = (ls4) ((ge) ((la0) this.payload).b).y;
                // A null request is skipped without logging.
                if (request != null) {
                    ht8.a("ProcessingRequest", "onCaptureStarted: request" + " ID = " + request.a);
                    request.g.b();
                }
                break;
            }
            case 13: {
                ((CarouselLayoutManager) this.payload).n0();
                break;
            }
            case 14: {
                Cleaner.a((Cleaner) this.payload);
                break;
            }
            case 15: {
                eo0 target = (eo0) this.payload;
                target.s(true);
                break;
            }
            case 16: {
                ct0 holder = (ct0) this.payload;
                // Clears y only after the runnable returns, so an exception from run() leaves it
                // set for another attempt.
                Runnable pending = holder.y;
                if (pending != null) {
                    pending.run();
                    holder.y = null;
                }
                break;
            }
            case 17: {
                ht0.b((ht0) this.payload);
                break;
            }
            case 18: {
                CredentialProviderCreatePublicKeyCredentialController.$r8$lambda$5hlDM94MjJzc7w2nd16ozsS7vqI(((CredentialProviderCreatePublicKeyCredentialController) this.payload));
                break;
            }
            case 19: {
                y71 target = (y71) this.payload;
                target.b0(target.W(), 1028, new u71(9));
                target.f.d();
                break;
            }
            case 20: {
                g81 session = (g81) this.payload;
                // After five minutes, flag the state and restart the count
                if (session.a0 >= 300000L) {
                    ((ju3) session.n.y).X1 = true;
                    session.a0 = 0L;
                }
                break;
            }
            case 21: {
                g91 entry = (g91) this.payload;
                // X guards the callback and the removal so they run at most once; it is set last,
                // so an exception from the callback leaves X false.
                if (!entry.X) {
                    fn1 callback = entry.y;
                    if (callback != null) {
                        callback.c(entry.x);
                    }
                    entry.Y.n.remove(entry);
                    entry.X = true;
                }
                break;
            }
            case 22: {
                ((d91) this.payload).c(null);
                break;
            }
            case 23: {
                ug2 action = (ug2) ((ne5) this.payload).x;
                if (action != null) {
                    action.invoke();
                }
                break;
            }
            case 24: {
                ac1 transition = (ac1) this.payload;
                // Logs only when je2.M(2) returns true; the operations in c are notified either
                // way.
                if (je2.M(2)) {
                    Log.v("FragmentManager", "Transition for all operations has completed");
                }
                for (bc1 operation : (ArrayList<bc1>) transition.c) {
                    ((b26) operation.x).c(transition);
                }
                break;
            }
            case 25: {
                hc1 target = (hc1) this.payload;
                // Sets o0 before calling d(), so d() already sees it as true.
                target.o0 = true;
                target.d();
                break;
            }
            case 26: {
                ((j70) this.payload).d(new Exception("Failed to snapshot: OpenGLRenderer not ready."));
                break;
            }
            case 27: {
                ((pb6) this.payload).close();
                break;
            }
            case 28: {
                ((gd1) this.payload).h.d();
                break;
            }
            // Tag 8 and every tag without its own case end here.
            default: {
                DevLoadingModule.b((DevLoadingModule) this.payload);
                break;
            }
        }
    }
}
