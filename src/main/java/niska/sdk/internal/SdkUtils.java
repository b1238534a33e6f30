/*
 * Collects helpers behind a single INSTANCE: pairing, intersecting and mapping collections,
 * finding a maximum, walking nested iterables, setting view visibility, and looking up a device
 * name across several system settings keys. Mapper and ChooserFunction are the callbacks that
 * mapAll and pairByChooser take, and Pair holds the two values that pairByChooser joins.
 */
package niska.sdk.internal;

import android.provider.Settings;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Objects;

public final class SdkUtils {
    public static final SdkUtils INSTANCE = new SdkUtils();

    public interface ChooserFunction {
        Object choose(ArrayList from, Object item);
    }

    public interface Mapper {
        Object map(Object item);
    }

    private SdkUtils() {
    }

    /**
     * Keeps the order of first and drops an item whenever the chooser returns null. For example,
     * first [a, b] with a chooser that returns x for a and null for b gives [(a, x)]. The same
     * element of from may be chosen for several items.
     */
    public final ArrayList pairByChooser(ArrayList first, ArrayList from, ChooserFunction chooser) {
        Intrinsics.checkNotNullParameter(first, "first");
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(chooser, "chooser");
        ArrayList pairs = new ArrayList();
        Iterator it = first.iterator();
        Intrinsics.checkNotNullExpressionValue(it, "iterator(...)");
        while (it.hasNext()) {
            Object next = it.next();
            Object choose = chooser.choose(from, next);
            if (choose != null) {
                pairs.add(new Pair(next, choose));
            }
        }
        return pairs;
    }

    /**
     * Turns a missing name into an empty string so callers never receive null.
     */
    public final String getDeviceName() {
        String readDeviceName = readDeviceName();
        return readDeviceName == null ? "" : readDeviceName;
    }

    // Tries the vendor-specific and generic settings keys in turn; the first non-null value wins.
    public final String readDeviceName() {
        String name = null;
        // Each lookup has its own catch, so an exception from any lookup, including one raised
        // while reaching the context, just moves on to the next key.
        try {
            name = Settings.Secure.getString(AppContextHolder.instance.getContext().getContentResolver(), "oppo_device_name");
        } catch (Exception e) {
        }
        if (name == null) {
            try {
                name = Settings.Secure.getString(AppContextHolder.instance.getContext().getContentResolver(), "meizu_device_name");
            } catch (Exception e) {
            }
        }
        if (name == null) {
            try {
                name = Settings.Global.getString(AppContextHolder.instance.getContext().getContentResolver(), "unified_device_name");
            } catch (Exception e) {
            }
        }
        // bluetooth_name is tried in the Global table first and then in the Secure table.
        if (name == null) {
            try {
                name = Settings.Global.getString(AppContextHolder.instance.getContext().getContentResolver(), "bluetooth_name");
            } catch (Exception e) {
            }
        }
        if (name == null) {
            try {
                name = Settings.Secure.getString(AppContextHolder.instance.getContext().getContentResolver(), "bluetooth_name");
            } catch (Exception e) {
            }
        }
        if (name == null) {
            try {
                name = Settings.Global.getString(AppContextHolder.instance.getContext().getContentResolver(), "wifi_p2p_device_name");
            } catch (Exception e) {
            }
        }
        return name;
    }

    /**
     * Compares every pair with null-safe equality, so the result follows the order of it1 and
     * duplicates multiply: [a, a] with [a] gives [a, a], and [a] with [a, a] also gives [a, a].
     */
    public final ArrayList intersect(Object[] it1, Object[] it2) {
        Intrinsics.checkNotNullParameter(it1, "it1");
        Intrinsics.checkNotNullParameter(it2, "it2");
        ArrayList common = new ArrayList();
        for (Object left : it1) {
            for (Object right : it2) {
                if (Intrinsics.areEqual(left, right)) {
                    common.add(left);
                }
            }
        }
        return common;
    }

    /**
     * Throws NoSuchElementException on an empty iterable because the first element is taken
     * without a check. Only a strictly greater element replaces the current maximum, so among ties
     * the earliest one wins.
     */
    public final Object maxOf(Iterable iterable, Comparator comparator) {
        Intrinsics.checkNotNullParameter(iterable, "iterable");
        Intrinsics.checkNotNullParameter(comparator, "comparator");
        Iterator it = iterable.iterator();
        Object max = it.next();
        while (it.hasNext()) {
            Object next = it.next();
            if (comparator.compare(max, next) < 0) {
                max = next;
            }
        }
        return max;
    }

    /**
     * Walks nested Iterables depth-first and adds one dash in front of the prefix for each level;
     * elements that are not iterable end the descent.
     */
    public final void printTree(Iterable<?> iterable, String prefix) {
        Intrinsics.checkNotNullParameter(iterable, "t");
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        printNested(iterable, prefix);
    }

    private final void printNested(Iterable<?> iterable, String prefix) {
        Iterator<?> it = iterable.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // the string form is computed but not used
            Objects.toString(next);
            if (next instanceof Iterable) {
                printNested((Iterable) next, "-" + prefix);
            }
        }
    }

    /**
     * Produces exactly one output per input in iteration order, including any nulls the mapper
     * returns.
     */
    public final ArrayList mapAll(Iterable iterable, Mapper mapper) {
        Intrinsics.checkNotNullParameter(iterable, "it");
        Intrinsics.checkNotNullParameter(mapper, "t");
        ArrayList mapped = new ArrayList();
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            mapped.add(mapper.map(it.next()));
        }
        return mapped;
    }

    /**
     * Ignores a null view and leaves alone a view already at the requested visibility, so
     * setVisibility is never called redundantly.
     */
    public final void setVisibilityIfChanged(View view, int visibility) {
        if (view != null && view.getVisibility() == visibility) {
            return;
        }
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Both fields are assigned only in the constructor and there are no setters, so a Pair never
     * changes after creation.
     */
    public static final class Pair {
        private Object first;
        private Object second;

        public Pair(Object first, Object second) {
            this.first = first;
            this.second = second;
        }

        public final Object getFirst() {
            return this.first;
        }

        public final Object getSecond() {
            return this.second;
        }

        @Override
        public String toString() {
            return "tuple(" + this.first + this.second + ")";
        }
    }
}
