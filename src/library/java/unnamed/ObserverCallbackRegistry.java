/*
 * Indexes observer methods by lifecycle event and calls them reflectively on a target module. The
 * constructor keeps the given method-to-event map and builds the reverse map from each event to
 * its methods; invokeCallbacks then runs one such list.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ObserverCallbackRegistry {

  public final HashMap eventToHandlers;
  public final HashMap handlerMethods;

  public ObserverCallbackRegistry(HashMap observerMethods) {
    this.handlerMethods = observerMethods;
    HashMap<LifecycleEvent, List<ObserverMethodRef>> eventToHandlers = new HashMap<>();
    this.eventToHandlers = eventToHandlers;
    // Methods that share an event are appended in HashMap iteration order, which carries no
    // defined ordering.
    for (Map.Entry entry : (Set<Map.Entry>) observerMethods.entrySet()) {
      ObserverMethodRef handler = (ObserverMethodRef) entry.getKey();
      LifecycleEvent event = (LifecycleEvent) entry.getValue();
      List<ObserverMethodRef> handlers = eventToHandlers.get(event);
      if (handlers == null) {
        handlers = new ArrayList<>();
        eventToHandlers.put(event, handlers);
      }
      handlers.add(handler);
    }
  }

  public static void invokeCallbacks(List handlers, LifecycleHost owner, LifecycleEvent event, ObserverTarget nativeModule) {
    if (handlers != null) {
      // Handlers run from the last in the list to the first. A null list, such as one for an event
      // with no methods, does nothing.
      for (int i = handlers.size() - 1; i >= 0; i--) {
        ObserverMethodRef handler = (ObserverMethodRef) handlers.get(i);
        Method method = handler.method;
        try {
          // callType selects the arguments: 0 passes none, 1 passes the owner, and 2 passes the
          // owner and the event. Any other value calls nothing.
          int parameterCount = handler.callType;
          if (parameterCount != 0) {
            if (parameterCount != 1) {
              if (parameterCount == 2) {
                method.invoke(nativeModule, owner, event);
              }
            } else {
              method.invoke(nativeModule, owner);
            }
          } else {
            method.invoke(nativeModule);
          }
        } catch (InvocationTargetException cause) {
          ExceptionThrower.rethrow("Failed to call observer method", cause.getCause());
          return;
        } catch (IllegalAccessException e) {
          CompileTimeThrowers.wrapAndThrow(e);
          return;
        }
      }
    }
  }
}
