/*
 * Orders IntSize values by area, width times height, so a list of sizes can be sorted or searched
 * for the smallest or largest. The areas are computed in int arithmetic.
 */
package niska.sdk.internal;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

/**
 * @exclude
 */
public final class AreaComparator implements Comparator {

    public int compareArea(IntSize lhs, IntSize rhs) {
        Intrinsics.checkNotNullParameter(lhs, "lhs");
        Intrinsics.checkNotNullParameter(rhs, "rhs");
        return Intrinsics.compare(lhs.getHeight() * lhs.getWidth(), rhs.getHeight() * rhs.getWidth());
    }

    @Override
    public int compare(Object first, Object second) {
        // Passing anything other than IntSize makes this cast throw ClassCastException.
        return this.compareArea((IntSize)first, (IntSize)second);
    }

}
