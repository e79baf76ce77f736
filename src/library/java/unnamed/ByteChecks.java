package unnamed;

public abstract class ByteChecks {
   // UTF-8 continuation bytes are 0x80..0xBF, i.e. -128..-65 as signed bytes
   public static boolean isNotTrailByte(byte value) {
      // Signed comparison: values above -65 are 0x00..0x7F or 0xC0..0xFF, never a continuation
      // byte.
      return value > -65;
   }
}
