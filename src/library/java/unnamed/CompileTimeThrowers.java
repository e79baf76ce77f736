/*
 * Gathers unrelated callbacks into one class: the flags value chosen at construction picks the
 * branch that apply, then and createExtractors take, while the other interface methods ignore it.
 * Static helpers append their arguments to a head string and throw the result, and sneakyThrow
 * lets a checked IOException leave methods that do not declare it. then turns a finished task's
 * Bundle into a registration token or an IOException code. onFailure forwards a failure summary to
 * a one-shot hook, and get probes on SDK 34 whether a hardware bitmap copy fails.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import java.io.IOException;
import java.util.concurrent.CancellationException;

public final class CompileTimeThrowers
implements ValueMapper,
TaskContinuation,
FailureListener,
ExtractorSource,
ComponentCreator,
FrameFilter,
ValueSupplier,
ResultTransformer {
    /**
     * Selects the branch taken by apply, then and createExtractors, and cannot change after
     * construction.
     */
    public final int flags;

    public CompileTimeThrowers(int flags) {
        this.flags = flags;
    }

    public CompileTimeThrowers(int flags, Object owner) {
        this.flags = flags;
    }

    /**
     * Appends left, right and expected after head, then ch as a char rather than a number, so ch
     * 46 ends the message with '.' instead of "46".
     */
    public static void throwFormattedIllegalArgument(int ch, Object left, Object right, Object expected, String head) {
        StringBuilder stringBuilder = new StringBuilder(head);
        stringBuilder = stringBuilder.append(left).append(right).append(expected).append((char) ch);
        throw new IllegalArgumentException(stringBuilder.toString());
    }

    public static void throwFragmentException(Object first, Object second) {
        throw new FragmentStateException("Fragment " + first + second);
    }

    public static void throwIllegalStateWithDetails(Object first, Object second, String head) {
        String message = new StringBuilder(head).append(first).append(second).toString();
        throw new IllegalStateException(message.toString());
    }

    public static void throwIllegalArgumentWithChar(Object value, String head, int ch) {
        String message = new StringBuilder(head).append(value).append((char) ch).toString();
        throw new IllegalArgumentException(message.toString());
    }

    /**
     * Goes through sneakyThrow, so callers need no throws clause yet still propagate a checked
     * IOException, unlike throwIOExceptionFromBuffer, which declares it.
     */
    public static void throwIOException(String message) {
        throw sneakyThrow(new IOException(message));
    }

    public static void throwIllegalArgumentWithValue(String head, Object value) {
        String message = new StringBuilder(head).append(value).toString();
        throw new IllegalArgumentException(message);
    }

    public static void throwIOExceptionFromBuffer(StringBuffer buffer) throws IOException {
        String message = buffer.toString();
        throw new IOException(message);
    }

    public static void wrapAndThrow(Throwable throwable) {
        throw new RuntimeException(throwable);
    }

    public static void throwIllegalStateWithValues(Object left, Object right, String head) {
        throw new IllegalStateException(new StringBuilder(head).append(left).append(right).toString());
    }

    @Override
    public boolean matches(int first, int second, int third, int fourth, int fifth) {
        return false;
    }

    @Override
    public Object apply(Object object) {
        // Flag 18 returns the object unchanged as a PassedValue, flag 15 leaves the switch to
        // format a LabeledValue, and any other value, including 0, takes the default branch.
        switch (this.flags) {
            default: {
                StateOwner owner = (StateOwner) object;
                // ensureReady runs first, so the state's items are read only after it returns.
                owner.ensureReady();
                ItemCollection items = owner.state.items;
                return ListHelper.copyOf(ItemViews.map(new ItemMapper(10), items));
            }
            case 18: {
                return (PassedValue) object;
            }
            case 15: 
        }
        LabeledValue labeled = (LabeledValue) object;
        // For label "size" and value 3 this returns "size: 3".
        return labeled.label + ": " + labeled.value;
    }

    @Override
    public Object then(PendingTask task) {
        // Flags 3 and 2 return the fixed values -1 and 403 without touching the task; every other
        // flag reads the task as a PendingTaskImpl.
        switch (this.flags) {
            case 3: {
                return -1;
            }
            case 2: {
                return 403;
            }
        }
        PendingTaskImpl pendingTask = (PendingTaskImpl) task;
        Object taskResult;
        // Completion, cancellation, exception and result are read together under the task's lock
        // so they come from one consistent state; an incomplete task fails checkState.
        synchronized (pendingTask.lock) {
            Checks.checkState("Task is not yet complete", pendingTask.complete);
            if (pendingTask.canceled) {
                throw new CancellationException("Task is already canceled.");
            }
            // An IOException from the task is rethrown unchanged, while any other exception is
            // wrapped in TaskExecutionException.
            boolean isIOException = IOException.class.isInstance(pendingTask.exception);
            Exception exception = pendingTask.exception;
            if (isIOException) {
                throw sneakyThrow(IOException.class.cast(exception));
            }
            if (exception != null) {
                throw new TaskExecutionException(exception);
            }
            taskResult = pendingTask.result;
        }
        BaseBundle bundle = (Bundle) taskResult;
        String token = null;
        // registration_id wins, then unregistered; if neither is present the error key decides:
        // "RST" becomes INSTANCE_ID_RESET, any other error text becomes the IOException message,
        // and no error logs the bundle and throws SERVICE_NOT_AVAILABLE.
        if (bundle != null) {
            String value = bundle.getString("registration_id");
            if (value == null) {
                value = bundle.getString("unregistered");
                if (value == null) {
                    String error = bundle.getString("error");
                    if (!"RST".equals(error)) {
                        if (error != null) {
                            CompileTimeThrowers.throwIOException(error);
                            return token;
                        }
                        Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                        CompileTimeThrowers.throwIOException("SERVICE_NOT_AVAILABLE");
                        return token;
                    }
                    CompileTimeThrowers.throwIOException("INSTANCE_ID_RESET");
                    return token;
                }
            }
            token = value;
        } else {
            // A null result is treated as the service being unavailable.
            CompileTimeThrowers.throwIOException("SERVICE_NOT_AVAILABLE");
        }
        return token;
    }

    @Override
    public StreamExtractor[] createExtractors() {
        switch (this.flags) {
            default: {
                return new StreamExtractor[]{new DefaultStreamExtractor()};
            }
            case 13: 
        }
        // Flag 13 yields the primary extractor and any other flag the default one, each in a
        // one-element array.
        return new StreamExtractor[]{new PrimaryStreamExtractor()};
    }

    @Override
    public void onFailure(Exception exception) {
        String name = exception.getClass().getName();
        String message = exception.getMessage();
        // A null message leaves an empty tail, e.g. "java.io.IOException: ", and the text is
        // passed through TextUtils2.take with 300.
        String summary = TextUtils2.take(300, name + ": " + (message == null ? "" : message));
        HookMethod callback = FailureHook.pendingCallback;
        // The hook is cleared before it runs, so each assignment is invoked at most once here,
        // even if the call throws.
        FailureHook.pendingCallback = null;
        if (callback == null) {
            return;
        }
        try {
            // Invoked with a null receiver; any Throwable it raises is swallowed, so callback
            // errors never escape onFailure.
            callback.invoke(null, summary);
        } catch (Throwable ignored) {
            // a failing callback is deliberately ignored
        }
    }

    @Override
    public Object create(DependencyContainer container) {
        return FirebaseInstallationsRegistrar.a(container);
    }

    @Override
    public Object get() {
        int sdk = Build.VERSION.SDK_INT;
        boolean needsWorkaround = false;
        // Only SDK 34 is probed; every other level returns false without allocating anything.
        if (sdk == 34) {
            Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
            // If copying a 1x1 ALPHA_8 bitmap to HARDWARE returns null, the workaround is needed;
            // the source bitmap is recycled right after the attempt.
            Bitmap bitmap2 = bitmap.copy(Bitmap.Config.HARDWARE, false);
            bitmap.recycle();
            if (bitmap2 == null) {
                needsWorkaround = true;
            }
            // Level 2 is Log.VERBOSE, so the result is logged only when verbose logging is enabled
            // for this tag.
            if (Log.isLoggable("GainmapWorkaroundCalc", 2)) {
                Log.v("GainmapWorkaroundCalc", "calculateNeedsGainmapDecodeWorkaround=" + needsWorkaround);
            }
            if (bitmap2 != null) {
                bitmap2.recycle();
            }
        }
        return needsWorkaround;
    }

    /** Throws a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, so the compiler demands no throws
        // clause; the RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
