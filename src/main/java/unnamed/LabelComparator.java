package unnamed;

import java.util.Comparator;
import java.util.Locale;

import kotlin.Pair;

/** 3: orders (package, label) pairs by label, ignoring case. */
public final class LabelComparator implements Comparator<Object> {
    public final int kind;

    public LabelComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        String first = ((String) ((Pair) a).getSecond()).toLowerCase(Locale.ROOT);
        String second = ((String) ((Pair) b).getSecond()).toLowerCase(Locale.ROOT);
        return first.compareTo(second);
    }
}
