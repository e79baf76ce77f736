/*
 * Maps ReadableType ordinals to case numbers (Number to 1, Map to 2, all others left at 0) so a
 * switch can branch on them.
 */
package unnamed;

import com.facebook.react.bridge.ReadableType;

public abstract class ReadableTypeSwitchMap {
   public static final int[] $SwitchMap$com$facebook$react$bridge$ReadableType;

   static {
      int[] map = new int[ReadableType.values().length];
      // Catching NoSuchFieldError lets the table still build if a constant is absent at runtime.
      try {
         map[ReadableType.Number.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         map[ReadableType.Map.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$com$facebook$react$bridge$ReadableType = map;
   }
}
