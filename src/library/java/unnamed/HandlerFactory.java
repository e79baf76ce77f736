/*
 * Builds a Handler whose messages are asynchronous where possible. On API 28 and above it uses
 * Handler.createAsync; below that it uses the three-argument constructor with async set to true,
 * and falls back to a plain Handler when that constructor is absent. The static initializer builds
 * a HandlerPoster on the main looper and keeps any failure in a FailureHolder, so class
 * initialization does not fail.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.lang.reflect.Constructor;

public abstract class HandlerFactory {
    public static final int DEFAULT_FLAGS;
    private static volatile Choreographer choreographer;

    public static final Handler createHandler(Looper looper) {
        Object objRun;
        int i = Build.VERSION.SDK_INT;
        try {
            if (i >= 28) {
                // Called through reflection with a null receiver because createAsync is static.
                Object invoke = Handler.class.getDeclaredMethod("createAsync", new Class[]{Looper.class}).invoke(null, new Object[]{looper});
                invoke.getClass();
                return (Handler) invoke;
            }
            try {
                objRun = Handler.class.getDeclaredConstructor(new Class[]{Looper.class, Handler.Callback.class, Boolean.TYPE}).newInstance(new Object[]{looper, null, Boolean.TRUE});
            } catch (NoSuchMethodException unused) {
                // Only a missing constructor falls back here; any other reflection error reaches
                // the outer catch.
                objRun = new Handler(looper);
            }
            return (Handler) objRun;
        } catch (Throwable th) {
            // Passes the original throwable on unchanged, including checked ones such as
            // InvocationTargetException.
            throw rethrowUnchecked(th);
        }
    }

    static {
        DEFAULT_FLAGS = 0;
        Object objRun;
        try {
            objRun = new HandlerPoster(createHandler(Looper.getMainLooper()), false);
        } catch (Throwable th) {
            objRun = new FailureHolder(th);
        }
        HandlerPoster mainPoster = (HandlerPoster) (objRun instanceof FailureHolder ? null : objRun);
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        // The cast to T is erased, so a checked throwable passes through undeclared; the
        // RuntimeException return type only lets callers write throw.
        throw (T) th;
    }
}
