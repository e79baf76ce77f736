package unnamed;

public abstract class StringUtils {
    /** Equal, or both null. */
    public static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
