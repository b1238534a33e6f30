/*
 * Orders IntSize values by getWidth and breaks ties with getHeight.
 */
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
        int heightOrder = Intrinsics.compare(lhs.getHeight(), rhs.getHeight());
        int widthOrder = Intrinsics.compare(lhs.getWidth(), rhs.getWidth());
        // For example, new IntSize(640, 480) against new IntSize(800, 480) ties on getWidth at
        // 480; getHeight then compares 640 with 800, and the result is -1.
        return widthOrder != 0 ? widthOrder : heightOrder;
    }

    @Override
    public int compare(Object first, Object second) {
        return this.compareSize((IntSize)first, (IntSize)second);
    }

}
