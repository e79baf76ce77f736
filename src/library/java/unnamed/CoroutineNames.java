/*
 * Holds the fully qualified name of the experimental coroutines Continuation interface as a shared
 * constant.
 */
package unnamed;

public abstract class CoroutineNames {
    public static final ClassNameConstant CONTINUATION_CLASS_NAME = new ClassNameConstant("kotlin.coroutines.experimental.Continuation");
}
