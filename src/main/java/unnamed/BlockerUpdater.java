package unnamed;

import android.content.Context;
import android.content.Intent;

import com.syroria.focusaction.Prefs;
import com.syroria.focusactionreactnative.blocker.BlockerService;

/** Brings the blocker service in line with the settings. */
public abstract class BlockerUpdater {
    /** Starts the service with a reload while the settings guard, else stops it. */
    public static void update(Context context) {
        Intent intent = new Intent(context, BlockerService.class);
        if (!new Prefs(context).guarding()) {
            context.stopService(intent);
            return;
        }
        try {
            context.startService(intent.setAction(BlockerService.RELOAD));
        } catch (Exception ignored) {
        }
    }
}
