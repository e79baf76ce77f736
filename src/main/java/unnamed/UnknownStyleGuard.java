package unnamed;

import kotlin.NoWhenBranchMatchedException;

public abstract class UnknownStyleGuard {
    /** A style no branch handles. */
    public static void reject() {
        throw new NoWhenBranchMatchedException();
    }
}
