/*
 * Orders IntSize values by height, then by width when heights tie, both ascending; for example,
 * with both heights 480, width 640 sorts before width 800.
 */
package niska.sdk.internal;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

public final class TwoKeyComparator implements Comparator<IntSize> {
    @Override
    public int compare(IntSize lhs, IntSize rhs) {
        Intrinsics.checkNotNullParameter(lhs, "lhs");
        Intrinsics.checkNotNullParameter(rhs, "rhs");
        int primaryDiff = Intrinsics.compare(lhs.getHeight(), rhs.getHeight());
        int secondaryDiff = Intrinsics.compare(lhs.getWidth(), rhs.getWidth());
        // Both comparisons run first, but the width result counts only when the heights are equal.
        if (primaryDiff != 0) {
            return primaryDiff;
        } else {
            return secondaryDiff;
        }
    }
}
