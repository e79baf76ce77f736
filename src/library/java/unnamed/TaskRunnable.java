/*
 * Implements a Runnable whose run method executes one of many small tasks chosen by kind, with
 * target, payload and extra holding the three values that task reads. The tasks deliver results or
 * errors to callbacks, register audio, encoder or stream callbacks, and release an AudioTrack,
 * shutting down a shared executor when the last pending release ends. Others close processed frame
 * buffers, schedule transport events, finish view transitions, stop or reset a video encoder, send
 * media session commands and update playback queue tracking. The general constructor takes kind
 * explicitly, while the other constructors fix it and place arguments where the matching case
 * casts them.
 */
package unnamed;

import android.content.Intent;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk;

import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.dialog.DialogModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TaskRunnable implements Runnable {
    /**
     * Chooses the task in run. Values 0 through 23 and 26 through 28 have a case; any other value,
     * such as 24 or 25, runs the default key-dispatch task.
     */
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;

    /**
     * General constructor. Here kind is the last argument, after the three values, and nothing
     * checks that the value types suit the chosen kind.
     */
    public TaskRunnable(Object target, Object payload, Object extra, int i) {
        this.kind = i;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // A non-null error takes precedence, and the list is delivered only when error is
                // null, so exactly one of the two callbacks runs.
                Throwable error = (Throwable) this.target;
                ListRequest request = (ListRequest) this.payload;
                List list = (List) this.extra;
                if (error != null) {
                    request.callback.onError(error);
                    return;
                } else {
                    request.callback.onResult(list);
                    return;
                }
            case 1:
                AudioSource audioSource = (AudioSource) this.target;
                Executor executor = (Executor) this.payload;
                PrefsStore audioCallback = (PrefsStore) this.extra;
                // A value of 0 from TextConcat.ordinal permits registration of both executor and
                // callback. Values 1 and 2 only log a warning and leave the existing callback in
                // place, and any other value is ignored silently.
                int x = TextConcat.ordinal(audioSource.state);
                if (x == 0) {
                    audioSource.callbackExecutor = executor;
                    audioSource.callback = audioCallback;
                    return;
                } else {
                    if (x != 1 && x != 2) {
                        return;
                    }
                    Logging.warn("The audio recording callback must be registered before the audio source is started.");
                    return;
                }
            case 2:
                AudioTrack audioTrack = (AudioTrack) this.target;
                Handler handler = (Handler) this.payload;
                final ReleaseListener releaseListener = (ReleaseListener) this.extra;
                // The track is flushed and then released. The finally block runs even if either
                // call throws, so the listener notification and the count decrement happen in
                // every case.
                try {
                    audioTrack.flush();
                    audioTrack.release();
                    return;
                } finally {
                    // The listener is posted only while the handler's looper thread is alive,
                    // because a post to a dead looper's handler would never be delivered.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new TaskRunnable2(7, releaseListener));
                    }
                    // pendingCount counts releases still in flight. The release that brings it to
                    // zero shuts down the shared executor and nulls it, all under LOCK. Example:
                    // from a count of 2, the first finished release leaves 1 and the executor
                    // keeps running; the next reaches 0 and shuts it down.
                    synchronized (AudioTrackReleaser.LOCK) {
                        int i = AudioTrackReleaser.pendingCount - 1;
                        AudioTrackReleaser.pendingCount = i;
                        if (i == 0) {
                            ExecutorService executorService = AudioTrackReleaser.executor;
                            Objects.requireNonNull(executorService);
                            executorService.shutdown();
                            AudioTrackReleaser.executor = null;
                        }
                    }
                }
            case 3:
                AudioStreamImpl stream = ((AudioStreamWrapper) this.target).stream;
                PooledHolder pooledHolder = (PooledHolder) this.payload;
                CallbackExecutor callbackExecutor = (CallbackExecutor) this.extra;
                // The state check and checkNotReleased both run before any field changes, so a
                // started or released stream keeps its old callback.
                Checks.checkState("AudioStream can not be started when setCallback.", !stream.started.get());
                stream.checkNotReleased();
                stream.callback = pooledHolder;
                stream.callbackExecutor = callbackExecutor;
                // The platform recording callback exists only from API 29. There, a previously
                // registered callback is unregistered first, one RecordingCallback is created
                // lazily and reused, and it is registered with the new executor. Below API 29 only
                // the fields are updated.
                if (Build.VERSION.SDK_INT >= 29) {
                    RecordingCallback recordingCallback = stream.recordingCallback;
                    if (recordingCallback != null) {
                        AudioRecordCompat.unregisterCallback(stream.audioRecord, recordingCallback);
                    }
                    if (stream.recordingCallback == null) {
                        stream.recordingCallback = new RecordingCallback(stream);
                    }
                    AudioRecordCompat.registerCallback(stream.audioRecord, callbackExecutor, stream.recordingCallback);
                    return;
                }
                return;
            case 4:
                CaptureProcessor processor = (CaptureProcessor) this.target;
                CaptureJob captureJob = (CaptureJob) this.payload;
                FrameBuffer frameBuffer = (FrameBuffer) this.extra;
                CaptureListener captureListener = processor.listener;
                // The catch rethrows the failure, but its finally first hands the frame buffer to
                // the listener and closes it, so onProcessed and close run after both success and
                // failure.
                try {
                    processor.process(captureJob, frameBuffer);
                } catch (Throwable failure) {
                    try {
                        throw failure;
                    } finally {
                        frameBuffer.getClass();
                        captureListener.onProcessed(captureJob, frameBuffer);
                        frameBuffer.close();
                    }
                }
                frameBuffer.getClass();
                captureListener.onProcessed(captureJob, frameBuffer);
                frameBuffer.close();
                return;
            case 5:
                EventDispatcher dispatcher = (EventDispatcher) this.target;
                EventSource source = (EventSource) this.payload;
                StartedEvent startedEvent = (StartedEvent) this.extra;
                // Cases 5 and 6 differ only in which dispatch method receives the event; both key
                // it by EventKeys.keyOf of the source.
                dispatcher.dispatchStarted(EventKeys.keyOf(source), startedEvent);
                return;
            case 6:
                EventDispatcher dispatcher2 = (EventDispatcher) this.target;
                EventSource source2 = (EventSource) this.payload;
                CompletedEvent completedEvent = (CompletedEvent) this.extra;
                dispatcher2.dispatchCompleted(EventKeys.keyOf(source2), completedEvent);
                return;
            case 7:
                ArrayList entries = (ArrayList) this.target;
                final ChangeListener changeListener = (ChangeListener) this.payload;
                String name = (String) this.extra;
                try {
                    Object found = null;
                    // Takes the first entry whose name matches under StringUtils.equal. No match,
                    // or a match without a registry, registers nothing, and an
                    // IllegalArgumentException from this lookup or from add is swallowed.
                    for (Object item : entries) {
                        if (StringUtils.equal(((NamedEntry) item).getName(), name)) {
                            found = item;
                            break;
                        }
                    }
                    BaseEntry entry = (NamedEntry) found;
                    if (entry == null) {
                        return;
                    }
                    ListenerRegistry registry = entry.getRegistry();
                    if (registry == null) {
                        return;
                    }
                    registry.add(changeListener);
                    return;
                } catch (IllegalArgumentException unused) {
                    return;
                }
            case 8:
                EventScheduler scheduler = (EventScheduler) this.target;
                TransportTarget transportTarget = (TransportTarget) this.payload;
                String backendName = transportTarget.backendName;
                TransportEvent transportEvent = (TransportEvent) this.extra;
                Logger logger = EventScheduler.LOGGER;
                try {
                    // Only a registered backend's decorated event is persisted, through
                    // scheduler.guard.runCritical with a PersistTask. Any Exception raised here is
                    // logged with its message and not rethrown.
                    Backend backend = scheduler.backends.get(backendName);
                    if (backend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        // the exception is constructed but neither thrown nor passed on
                        new IllegalArgumentException(message);
                    } else {
                        TransportEvent decorated = ((EventBackend) backend).decorate(transportEvent);
                        scheduler.guard.runCritical(new PersistTask(scheduler, transportTarget, decorated, 1));
                    }
                } catch (Exception schedulingError) {
                    logger.warning("Error scheduling event " + schedulingError.getMessage());
                }
                return;
            case 9:
                ViewGroup viewGroup = (ViewGroup) this.target;
                View view = (View) this.payload;
                ViewTransition transition = (ViewTransition) this.extra;
                // Ends the view's transition in its parent first, then marks the transition
                // complete in its owner's queue.
                viewGroup.getClass();
                viewGroup.endViewTransition(view);
                ((TransitionQueue) transition.owner.queue).complete(transition);
                return;
            case 10:
                HostController hostController = (HostController) this.target;
                HostCall hostCall = (HostCall) this.payload;
                Map<String, String> map = Collections.EMPTY_MAP;
                Completer completer = (Completer) this.extra;
                try {
                    // Cases 10 and 15 behave the same for parent and child controllers. The
                    // completer gets null after a successful dispatch or is failed with any
                    // RuntimeException; other throwables escape and leave it unsettled.
                    hostController.dispatcher.dispatch(hostCall);
                    completer.complete(null);
                    return;
                } catch (RuntimeException e) {
                    completer.fail(e);
                    return;
                }
            case 11:
                HostController hostController2 = (HostController) this.target;
                Runnable runnable = (Runnable) this.payload;
                Runnable runnable2 = (Runnable) this.extra;
                // The branch is chosen by whether the controller is resumed when the task runs,
                // not when it was built.
                if (hostController2.resumed) {
                    runnable.run();
                    return;
                } else {
                    runnable2.run();
                    return;
                }
            case 12:
                DialogModule.a((DialogController) this.target, (Bundle) this.payload, (Callback) this.extra);
                return;
            case 13:
                ListenerTarget listenerTarget = (ListenerTarget) this.target;
                PlaybackEventListener eventListener = (PlaybackEventListener) this.payload;
                Exception exc = (Exception) this.extra;
                // Cases 13 and 14 forward the target's window index and period id unchanged to the
                // listener held in payload.
                eventListener.onSessionError(listenerTarget.windowIndex, listenerTarget.periodId, exc);
                return;
            case 14:
                ListenerTarget listenerTarget2 = (ListenerTarget) this.target;
                PlaybackEventListener eventListener2 = (PlaybackEventListener) this.payload;
                LoadEventInfo loadEventInfo = (LoadEventInfo) this.extra;
                eventListener2.onLoadEvent(listenerTarget2.windowIndex, listenerTarget2.periodId, loadEventInfo);
                return;
            case 15:
                ChildHostController childController = (ChildHostController) this.target;
                HostCall hostCall2 = (HostCall) this.payload;
                Map<String, String> map2 = Collections.EMPTY_MAP;
                Completer completer2 = (Completer) this.extra;
                try {
                    childController.dispatcher.dispatch(hostCall2);
                    completer2.complete(null);
                    return;
                } catch (RuntimeException e2) {
                    completer2.fail(e2);
                    return;
                }
            case 16:
                ChildHostController childController2 = (ChildHostController) this.target;
                Runnable runnable3 = (Runnable) this.payload;
                Runnable runnable4 = (Runnable) this.extra;
                if (childController2.resumed) {
                    runnable3.run();
                    return;
                } else {
                    runnable4.run();
                    return;
                }
            case 17:
                FontMetadataLoader fontMetadataLoader = (FontMetadataLoader) this.target;
                LoaderCallback loaderCallback = (LoaderCallback) this.payload;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.extra;
                try {
                    // A missing font provider becomes a RuntimeException so that the shared catch
                    // reports it. Every failure calls onFailed and shuts down the executor, while
                    // success first hands the executor to the loader under its lock and then
                    // starts load.
                    FontConfig fontConfig = FontProviderLookup.find(fontMetadataLoader.context);
                    if (fontConfig == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontLoader fontLoader = (FontLoader) ((MetadataLoader) fontConfig.loader);
                    synchronized (fontLoader.lock) {
                        fontLoader.executor = threadPoolExecutor;
                    }
                    ((MetadataLoader) fontConfig.loader).load(new LoadCallback(loaderCallback, threadPoolExecutor));
                    return;
                } catch (Throwable loadError) {
                    loaderCallback.onFailed(loadError);
                    threadPoolExecutor.shutdown();
                    return;
                }
            case 18:
                EncoderCallback encoderCallback = (EncoderCallback) this.payload;
                String errorMessage = (String) this.extra;
                Throwable cause = (Throwable) this.target;
                // Wraps message and cause into one EncodeException; the kind-18 constructor stores
                // cause in target.
                encoderCallback.onEncodeError(new EncodeException(errorMessage, cause));
                return;
            case 19:
                final VideoEncoder encoder = (VideoEncoder) this.target;
                ArrayList pendingBuffers = (ArrayList) this.payload;
                Runnable runnable5 = (Runnable) this.extra;
                // When state is 8 the codec is left alone. Otherwise it is flushed or stopped, and
                // a debug line notes any returned buffers.
                if (encoder.state != 8) {
                    if (!pendingBuffers.isEmpty()) {
                        DebugLog.debug(encoder.tag, "encoded data and input buffers are returned");
                    }
                    // The flush-or-stop choice applies only to a surface input whose source hasn't
                    // stopped, on devices without the
                    // StopCodecAfterSurfaceRemovalCrashMediaServerQuirk. Only this branch sets
                    // codecStopped, which skips clearBuffers below; all other inputs call stop.
                    if ((encoder.input instanceof SurfaceInput) && !encoder.sourceStopped && ((StopCodecAfterSurfaceRemovalCrashMediaServerQuirk) DeviceQuirks.QUIRKS.get(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk.class)) == null) {
                        if (encoder.stopOnFlush) {
                            DebugLog.debug(encoder.tag, "mMediaCodec.stop()");
                            encoder.mediaCodec.stop();
                        } else {
                            DebugLog.debug(encoder.tag, "mMediaCodec.flush()");
                            encoder.mediaCodec.flush();
                        }
                        encoder.codecStopped = true;
                    } else {
                        DebugLog.debug(encoder.tag, "mMediaCodec.stop()");
                        encoder.mediaCodec.stop();
                    }
                }
                // runnable5 runs after the codec calls and before state is read, so the read below
                // sees any state change it makes.
                runnable5.run();
                // State 7 leads to releaseCodec. Any other state resets to 1, and a prior state of
                // 5 or 6 also restarts the codec, with 6 additionally signalling end of stream.
                // Example: prior state 6 gives setState(1), then startCodec, then
                // signalEndOfStream.
                int i2 = encoder.state;
                if (i2 != 7) {
                    if (!encoder.codecStopped) {
                        encoder.clearBuffers();
                    }
                    encoder.setState(1);
                    if (i2 == 5 || i2 == 6) {
                        encoder.startCodec();
                        if (i2 == 6) {
                            encoder.signalEndOfStream();
                            return;
                        }
                        return;
                    }
                    return;
                }
                encoder.releaseCodec();
                return;
            case 20:
                final ObservableValue observable = (ObservableValue) this.target;
                StateObserver observer = (StateObserver) this.payload;
                Executor observerExecutor = (Executor) this.extra;
                ((Map) observable.observers).put(observer, observerExecutor);
                observerExecutor.execute(new NotifyTask(observer, 17, observable.value));
                return;
            case 21:
                EncoderCallbackProxy proxy = (EncoderCallbackProxy) this.target;
                Executor executor2 = (Executor) this.payload;
                EncoderCallback encoderCallback2 = (EncoderCallback) this.extra;
                // Nothing is posted when the encoder state is 8. An executor that rejects the task
                // is logged, and the exception is not rethrown.
                if (proxy.encoder.state != 8) {
                    try {
                        Objects.requireNonNull(encoderCallback2);
                        executor2.execute(new CallbackTask(encoderCallback2, 1));
                        return;
                    } catch (RejectedExecutionException e3) {
                        DebugLog.warn(proxy.encoder.tag, "Unable to post to the supplied executor.", e3);
                        return;
                    }
                }
                return;
            case 22:
                IntentWorker intentWorker = (IntentWorker) this.target;
                Intent intent = (Intent) this.payload;
                TaskCompletion completion = (TaskCompletion) this.extra;
                try {
                    // The finally block sets the completion result to null even when handleIntent
                    // throws, so the completion is settled on both paths while the exception still
                    // propagates.
                    intentWorker.handleIntent(intent);
                    return;
                } finally {
                    completion.setResult(null);
                }
            case 23:
                ((StreamSource) this.target).addListener((Executor) this.payload, (StreamListener) this.extra);
                return;
                // counted down in every path. A thread waiting on it is released whether the task
                // returns or throws.
                return;
            case 26:
                // Any Throwable is stored in the AtomicReference instead of being thrown, so a
                // thread awaiting the latch can read it afterwards. On success the reference keeps
                // whatever it already held.
                Runnable runnable6 = (Runnable) this.target;
                try {
                    runnable6.run();
                    return;
                } catch (Throwable thrown) {
                    ((AtomicReference) this.payload).set(thrown);
                    return;
                } finally {
                    ((CountDownLatch) this.extra).countDown();
                }
            case 27:
                SessionController controller = (SessionController) this.target;
                String action = (String) this.payload;
                Bundle args = (Bundle) this.extra;
                // Searches the available commands, or an empty set when disconnected, for a custom
                // command with code 0 and this action.
                controller.verifyThread();
                SessionControllerImpl impl = controller.impl;
                Iterator iterator = (!impl.isConnected() ? CommandSet.EMPTY : impl.availableCommands).commands.iterate();
                Object matched = null;
                while (iterator.hasNext()) {
                    CustomCommand candidate = (CustomCommand) iterator.next();
                    if (candidate.code == 0 && candidate.action.equals(action)) {
                        matched = candidate;
                        break;
                    }
                }
                // The command is sent only when such a match was found or the action is
                // predefined; otherwise nothing happens. When disconnected, the future is already
                // completed with a CommandResult of -100, and its listener runs on the same
                // thread.
                if (matched != null || CommandNames.isPredefined(action)) {
                    CustomCommand command = new CustomCommand(action, args);
                    Bundle extras = Bundle.EMPTY;
                    controller.verifyThread();
                    ResultFuture future;
                    if (impl.isConnected()) {
                        future = impl.sendCommand(command);
                    } else {
                        future = FutureResults.immediate(new CommandResult(-100));
                    }
                    CommandResultCallback resultCallback = new CommandResultCallback(action, false);
                    SameThreadExecutor sameThreadExecutor = SameThreadExecutor.INSTANCE;
                    future.addListener(new FutureListenerTask(future, 0, resultCallback), sameThreadExecutor);
                }
                return;
            case 28:
                PlaybackQueueListener queueListener = (PlaybackQueueListener) this.target;
                QueueSnapshot snapshot = (QueueSnapshot) this.payload;
                PeriodId readingPeriod = (PeriodId) this.extra;
                PlaybackAnalytics analytics = queueListener.analytics;
                PeriodList periods = snapshot.getPeriods();
                PeriodQueueTracker tracker = analytics.queueTracker;
                PlayerHandle player = analytics.player;
                // The queue is replaced by a copy of the periods. The playing period (the first
                // one) and the reading period are set only for a non-empty list, so an empty list
                // keeps the earlier values.
                tracker.queue = ImmutableSequence.copyOf(periods);
                if (!periods.isEmpty()) {
                    tracker.playingPeriod = (PeriodId) periods.get(0);
                    readingPeriod.getClass();
                    tracker.readingPeriod = readingPeriod;
                }
                // currentPeriod is computed only while it is still unset. Timelines are then
                // refreshed from the player's current timeline.
                if ((PeriodId) tracker.currentPeriod == null) {
                    tracker.currentPeriod = PeriodQueueTracker.findCurrentPeriod(player, (ImmutableSequence) tracker.queue, (PeriodId) tracker.playingPeriod, (TimelinePeriod) tracker.period);
                }
                tracker.updateTimelines(player.getCurrentTimeline());
                return;
            default:
                // Taken for kinds without a case. A target the controller handles gets the key
                // event dispatched; otherwise focus is moved from the target's node through
                // focusManager.moveFocus. pendingEvent is cleared on both paths.
                KeyDispatchState keyState = (KeyDispatchState) this.target;
                KeyTarget keyTarget = (KeyTarget) this.payload;
                KeyEvent keyEvent = (KeyEvent) this.extra;
                KeyController keyController = keyState.controller;
                if (keyController.isHandled(keyTarget)) {
                    keyController.dispatchKey(keyEvent, false, false);
                } else {
                    FocusManager focusManager = keyController.focusManager;
                    FocusNode focusNode = keyTarget.node;
                    focusNode.getClass();
                    focusManager.getClass();
                    focusManager.moveFocus(1, new FocusTask(focusManager, 1), focusNode, true);
                }
                keyState.pendingEvent = null;
                return;
        }
    }

    /**
     * Fixes kind 8. payload holds the transport target and extra the event, which are the slots
     * case 8 reads.
     */
    public TaskRunnable(EventScheduler scheduler, TransportTarget event, ScheduleCallback callback, TransportEvent transportEvent) {
        this.kind = 8;
        this.target = scheduler;
        this.payload = event;
        this.extra = transportEvent;
    }

    /**
     * Fixes kind 10 for a controller call that is settled through completer.
     */
    public TaskRunnable(HostController controller, HostCall call, Completer completer) {
        this.kind = 10;
        Map map = Collections.EMPTY_MAP;
        this.target = controller;
        this.payload = call;
        this.extra = completer;
    }

    /**
     * Lays out the fields as cases 5 and 6 read them: dispatcher in target, source in payload and
     * event in extra, with kind supplied by the caller.
     */
    public TaskRunnable(EventDispatcher dispatcher, EventKeys keys, EventSource source, Object event, int i) {
        this.kind = i;
        this.target = dispatcher;
        this.payload = source;
        this.extra = event;
    }

    /**
     * Fixes kind 15, the child-controller counterpart of kind 10.
     */
    public TaskRunnable(ChildHostController controller, HostCall call, Completer completer) {
        this.kind = 15;
        Map map = Collections.EMPTY_MAP;
        this.target = controller;
        this.payload = call;
        this.extra = completer;
    }

    /**
     * Fixes kind 18, storing cause in target, callback in payload and message in extra, as case 18
     * reads them.
     */
    public TaskRunnable(EncoderCallback callback, int i, String message, Throwable cause) {
        this.kind = 18;
        this.payload = callback;
        this.extra = message;
        this.target = cause;
    }

    /**
     * Fixes kind 27. The session controller, action and args fill target, payload and extra.
     */
    public TaskRunnable(ControllerHolder holder, SessionController controller, String action, Bundle args) {
        this.kind = 27;
        this.target = controller;
        this.payload = action;
        this.extra = args;
    }
}
