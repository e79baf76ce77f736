/*
 * Base holder for an insertion-ordered map of extras, which equality (through
 * RuntimeChecks.equal), hash code and text are all taken from.
 */
package unnamed;

import java.util.LinkedHashMap;

public abstract class CreationExtras {
    public final LinkedHashMap extras = new LinkedHashMap();

    @Override
    public final boolean equals(Object other) {
        // The check is against the base type, so instances of two different subclasses with
        // matching maps can compare equal.
        if (other instanceof CreationExtras) {
            CreationExtras that = (CreationExtras) other;
            return RuntimeChecks.equal(this.extras, that.extras);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.extras.hashCode();
    }

    @Override
    public final String toString() {
        return "CreationExtras(extras=" + this.extras + ")";
    }
}
