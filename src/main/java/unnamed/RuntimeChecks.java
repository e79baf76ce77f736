package unnamed;

import kotlin.UninitializedPropertyAccessException;

public abstract class RuntimeChecks {
    public static void throwUninitialized(String name) {
        throw new UninitializedPropertyAccessException("lateinit property " + name + " has not been initialized");
    }

    /** Equal, or both null. */
    public static boolean equal(Object a, Object b) {
        return StringUtils.same(a, b);
    }
}
