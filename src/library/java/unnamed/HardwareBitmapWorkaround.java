package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

public abstract class HardwareBitmapWorkaround {
  
  public static final LazyValue hardwareFlag =
      new LazyValue(new CompileTimeThrowers(21));

  /**
   * Returns true when the options ask for a hardware bitmap on API 34 and the lazily computed flag is set.
   *
   * @param options The options whose config is checked.
   */
  public static boolean shouldAvoidHardwareDecode(BitmapFactory.Options options) {
    // Other SDK levels return before reading hardwareFlag, so this method computes the flag only
    // on API 34.
    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      return false;
    }
    return options.inPreferredConfig == Bitmap.Config.HARDWARE
        && ((Boolean) hardwareFlag.get()).booleanValue();
  }
}
