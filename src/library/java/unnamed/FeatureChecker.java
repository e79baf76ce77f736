/*
 * Looks up a feature by name among the entries of nc.c and reports whether any entry with that
 * name passes its a() or b() check.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public abstract class FeatureChecker {
   public static boolean isFeatureAvailable(String name) {
      mc registry = i47.a;
      Collection features = Collections.unmodifiableSet(nc.c);
      HashSet matches = new HashSet<>();
      for (nc feature : (Collection<nc>) features) {
         if (feature.a.equals(name)) {
            matches.add(feature);
         }
      }

      // A matching entry counts if either check is true; a name with no entries is logged through
      // xu6.f and treated as unavailable.
      if (!matches.isEmpty()) {
         for (nc feature : (HashSet<nc>) matches) {
            if (feature.a() || feature.b()) {
               return true;
            }
         }
         return false;
      }
      xu6.f("Unknown feature ".concat(name));
      return false;
   }
}
