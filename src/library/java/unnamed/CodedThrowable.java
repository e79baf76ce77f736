/*
 * A Throwable that carries an integer code, set once at construction, next to its message.
 */
package unnamed;

public final class CodedThrowable extends Throwable {
    public final int code;

    public CodedThrowable(String str, int i) {
        super(str);
        this.code = i;
    }

    // Never records a stack trace
    @Override
    public final Throwable fillInStackTrace() {
        int i = this.code;
        synchronized (this) {
            // Every case of the switch, and the fall-through after it, returns this without
            // calling super, so the code value never changes the result.
            switch (i) {
                case 0:
                    return this;
                case 1:
                    return this;
                default:
                    break;
            }
        }
        return this;
    }
}
