/*
 * Declares lookups that take a Context and a name and return an int identifier or an int version.
 */
package unnamed;

import android.content.Context;

public interface ModuleResolver {
    int getIdentifier(Context context, String name, boolean flag);

    int getVersion(Context context, String name);
}
