/*
 * Stand-in for the Expo module API's module definition (the JS host is not rebuilt): the
 * module's name and each function name bound to a Function1 over the call's arguments.
 */
package expo.modules.kotlin.modules;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class ModuleDefinition {
    private final String name;
    private final Map<String, Function1<Object[], Object>> functions = new LinkedHashMap<>();

    public ModuleDefinition(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ModuleDefinition function(String functionName, Function1<Object[], Object> body) {
        functions.put(functionName, body);
        return this;
    }

    /** Calls a function as the JS app does, with the call's arguments. */
    public Object call(String functionName, Object... args) {
        Function1<Object[], Object> body = functions.get(functionName);
        if (body == null) throw new IllegalArgumentException(name + " has no function " + functionName);
        return body.invoke(args);
    }
}
