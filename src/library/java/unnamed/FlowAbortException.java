/*
 * A CancellationException that carries a result object and records no stack trace, making it cheap
 * to throw when a flow stops early.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class FlowAbortException extends CancellationException {
    public final transient Object result;

    public FlowAbortException(FlowResult result) {
        super("Flow was aborted, no more elements needed");
        this.result = result;
    }

    @Override
    public final Throwable fillInStackTrace() {
        // An empty trace is set instead of capturing the call stack.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
