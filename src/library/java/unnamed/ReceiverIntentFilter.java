/*
 * Pairs two values by passing them unchanged to ValuePair and adds no behaviour of its own.
 */
package unnamed;

public final class ReceiverIntentFilter
extends ValuePair {
    public ReceiverIntentFilter(Object first, Object second) {
        super(first, second);
    }
}
