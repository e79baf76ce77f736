/*
 * Stand-in for the Expo module API's module base class (the JS host is not rebuilt): a module
 * gets its app context when registered and describes itself in definition().
 */
package expo.modules.kotlin.modules;

import expo.modules.kotlin.AppContext;

public abstract class Module {
    private AppContext appContext;

    public final void attach(AppContext appContext) {
        this.appContext = appContext;
    }

    public final AppContext getAppContext() {
        if (appContext == null) throw new IllegalStateException("The module is not registered with an app context");
        return appContext;
    }

    public abstract ModuleDefinition definition();
}
