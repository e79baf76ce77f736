/*
 * Gives a sort order for (package, label) pairs that looks only at the second element.
 */
package unnamed;

import java.util.Comparator;
import java.util.Locale;

import kotlin.Pair;

/** 3: orders (package, label) pairs by label, ignoring case. */
public final class LabelComparator implements Comparator<Pair<String, String>> {
    public final int kind;

    public LabelComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Pair<String, String> a, Pair<String, String> b) {
        // Locale.ROOT keeps the lowercasing the same whatever the device language, and equal
        // labels compare as 0 whatever their packages.
        String first = a.getSecond().toLowerCase(Locale.ROOT);
        String second = b.getSecond().toLowerCase(Locale.ROOT);
        return first.compareTo(second);
    }
}
