package niska.sdk.internal;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

/**
 * @exclude
 */
public final class SizeComparator implements Comparator {

    public int compareSize(IntSize lhs, IntSize rhs) {
        Intrinsics.checkNotNullParameter(lhs, "lhs");
        Intrinsics.checkNotNullParameter(rhs, "rhs");
        int result = Intrinsics.compare(lhs.getHeight(), rhs.getHeight());
        int result2 = Intrinsics.compare(lhs.getWidth(), rhs.getWidth());
        // Orders by getWidth() first. getHeight() only breaks ties.
        return result2 != 0 ? result2 : result;
    }

    @Override
    public int compare(Object first, Object second) {
        return this.compareSize((IntSize)first, (IntSize)second);
    }

}
