/*
 * Computes the length left once padding is removed, rejecting padding longer than what remains.
 */
package unnamed;

public abstract class PaddingChecker {
    /**
     * Example: remaining 10, flags 8 and paddingLen 4 gives 9 minus 4, which is 5.
     */
    public static int validatePadding(int remaining, int flags, int paddingLen) {
        // flag 0x8 means one byte holds the padding length
        if ((flags & 8) != 0) {
            remaining--;
        }
        if (paddingLen <= remaining) {
            return remaining - paddingLen;
        }
        CompileTimeThrowers.throwIOException(TextConcat.concat("PROTOCOL_ERROR padding ", paddingLen, remaining, " > remaining length "));
        return 0;
    }
}
