/*
 * Collects elements through the base builder's append and turns them into an immutable item set,
 * choosing a shared empty set, a single-element set or a general construction by the current
 * count.
 */
package unnamed;

import java.util.Objects;

public final class SmallListBuilder extends ItemBuilderBase {
    public SmallListBuilder(int i) {
        super(i);
    }

    @Override // unnamed.ItemBuilder
    public final ItemBuilder addElement(Object obj) {
        // Rejects null with a NullPointerException before anything is appended.
        obj.getClass();
        append(obj);
        return this;
    }

    public final ImmutableItemSet build() {
        int i = this.size;
        if (i == 0) {
            int i3 = ImmutableItemSet.MAX_SIZE;
            return RegularItemSet.EMPTY;
        }
        Object[] items = this.contents;
        if (i != 1) {
            ImmutableItemSet itemSet = ImmutableItemSet.construct(i, items);
            this.size = itemSet.size();
            this.forceCopy = true;
            return itemSet;
        }
        Object obj = items[0];
        Objects.requireNonNull(obj);
        int i2 = ImmutableItemSet.MAX_SIZE;
        return new SingletonItemSet(obj);
    }
}
