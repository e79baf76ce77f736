/*
 * A key that pairs an integer tag with an object, where the object is compared by identity rather
 * than by equals.
 */
package unnamed;

public final class IdentityKey {
    public final int tag;
    public final Object reference;

    public IdentityKey(int tag, Object reference) {
        this.reference = reference;
        this.tag = tag;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof IdentityKey
                && this.reference == ((IdentityKey) other).reference
                && this.tag == ((IdentityKey) other).tag;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Uses the identity hash, matching the == test in equals. Example: identity hash 3 and tag
        // 2 give 3 * 65535 + 2 = 196607; large products wrap as int.
        return System.identityHashCode(this.reference) * 65535 + this.tag;
    }
}
