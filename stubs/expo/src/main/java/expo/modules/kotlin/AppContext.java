/*
 * Stand-in for the Expo module API's app context (the JS host is not rebuilt): it holds the
 * Android context and the current activity, registers modules under their names and calls their
 * functions as the JS app does.
 */
package expo.modules.kotlin;

import android.app.Activity;
import android.content.Context;

import expo.modules.kotlin.modules.Module;
import expo.modules.kotlin.modules.ModuleDefinition;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AppContext {
    private final Context reactContext;
    private final Map<String, ModuleDefinition> modules = new LinkedHashMap<>();
    private Activity currentActivity;

    public AppContext(Context reactContext) {
        this.reactContext = reactContext;
    }

    public Context getReactContext() {
        return reactContext;
    }

    /** The activity in the foreground, or null when the app has none. */
    public Activity currentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /** Attaches the module to this context and registers it under the name its definition gives. */
    public void register(Module module) {
        module.attach(this);
        ModuleDefinition definition = module.definition();
        modules.put(definition.getName(), definition);
    }

    /** The registered module of this name, as the JS app looks it up. */
    public ModuleDefinition module(String name) {
        ModuleDefinition definition = modules.get(name);
        if (definition == null) throw new IllegalArgumentException("No native module " + name);
        return definition;
    }
}
