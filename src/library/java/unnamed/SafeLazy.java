/*
 * Computes a value from the ClickAction in cachedValue and stores it in y with compare-and-set.
 * Several threads may run the action, but all of them return the first result that was stored.
 * Once stored, the action reference is dropped and later calls read y directly.
 */
package unnamed;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Lazy;

public final class SafeLazy implements Lazy, Serializable {
    /**
     * Binds to the field by the name "y", so renaming that field breaks this lookup when the class
     * loads.
     */
    public static final AtomicReferenceFieldUpdater VALUE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(SafeLazy.class, Object.class, "y");
    public volatile ClickAction cachedValue;
    // looked up by name through VALUE_UPDATER
    public volatile Object y;

    @Override
    public Object getValue() {
        Object obj = this.y;
        Object obj2 = UninitializedMarker.UNINITIALIZED;
        if (obj != obj2) {
            return obj;
        }
        ClickAction clickAction = this.cachedValue;
        if (clickAction != null) {
            Object objInvoke = clickAction.invoke();
            AtomicReferenceFieldUpdater updater = VALUE_UPDATER;
            do {
                if (updater.compareAndSet(this, obj2, objInvoke)) {
                    // Drops the action after a successful store so that it and anything it holds
                    // can be collected.
                    this.cachedValue = null;
                    return objInvoke;
                }
            } while (updater.get(this) == obj2);
        }
        // Also reached when the action is already null, returning whatever another thread stored.
        return this.y;
    }

    @Override
    public boolean isInitialized() {
        if (this.y != UninitializedMarker.UNINITIALIZED) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        if (isInitialized()) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
