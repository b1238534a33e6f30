/*
 * Orders IntSize values by height alone, ascending, so two sizes of equal height and different
 * width compare as equal.
 */
package niska.sdk.internal;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

public final class PrimaryKeyComparator implements Comparator<IntSize> {
    @Override
    public int compare(IntSize lhs, IntSize rhs) {
        Intrinsics.checkNotNullParameter(lhs, "lhs");
        Intrinsics.checkNotNullParameter(rhs, "rhs");
        return Intrinsics.compare(lhs.getHeight(), rhs.getHeight());
    }
}
