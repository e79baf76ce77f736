package unnamed;

public abstract class Base64Tables {
    // Standard Base64 alphabet as bytes; the URL-safe alphabet is built but not kept.
    public static final byte[] alphabet;

    static {
        ByteStringFactory factory = ByteStringFactory.INSTANCE;
        // Index is the 6-bit value. For example, 0 maps to 'A', 26 to 'a', 62 to '+' and 63 to
        // '/'.
        alphabet = ByteStrings.fromUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").bytes;
        ByteStrings.fromUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
