/*
 * Maps each ImageFormat ordinal to a case number for switch statements, with PNG as 1 and JPG as
 * 2; any other constant stays 0.
 */
package unnamed;

import expo.modules.clipboard.ImageFormat;

public abstract class ImageFormatSwitchMap {
    public static final int[] $SwitchMap$expo$modules$clipboard$ImageFormat;

    static {
        // Sized from the enum at run time; a constant that is missing at run time is skipped by
        // the NoSuchFieldError catch.
        int[] ordinals = new int[ImageFormat.values().length];
        try {
            ordinals[ImageFormat.PNG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinals[ImageFormat.JPG.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$expo$modules$clipboard$ImageFormat = ordinals;
    }
}
