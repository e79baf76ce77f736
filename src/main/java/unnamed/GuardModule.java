package unnamed;

import android.content.Context;

import expo.modules.kotlin.modules.Module;
import expo.modules.kotlin.modules.ModuleDefinition;

/**
 * The Expo module the JS app drives the native side through. Its functions are
 * GuardBridgeFunction kinds 0 to 6.
 */
public final class GuardModule extends Module {
    /** elapsedRealtime of the last refresh; 0 before the first. */
    public long lastRefresh;

    public final Context requireContext() {
        Context context = getAppContext().getReactContext();
        if (context == null) {
            throw new IllegalStateException("The React context is gone");
        }
        return context;
    }

    @Override
    public ModuleDefinition definition() {
        return new ModuleDefinition("Guard")
                .function("setConfig", new GuardBridgeFunction(this, 0))
                .function("openSettings", new GuardBridgeFunction(this, 1))
                .function("getVersion", new GuardBridgeFunction(this, 2))
                .function("start", new GuardBridgeFunction(this, 3))
                .function("getPermissions", new GuardBridgeFunction(this, 4))
                .function("refresh", new GuardBridgeFunction(this, 5))
                .function("listApps", new GuardBridgeFunction(this, 6));
    }
}
