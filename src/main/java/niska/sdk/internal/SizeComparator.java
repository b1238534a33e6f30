package niska.sdk.internal;

import f4.m_2;

import java.util.Comparator;

/**
 * @exclude
 */
public final class SizeComparator implements Comparator {

    public int compareSize(IntSize lhs, IntSize rhs) {
        m_2.g(lhs, "lhs");
        m_2.g(rhs, "rhs");
        int result = m_2.i(lhs.getHeight(), rhs.getHeight());
        int result2 = m_2.i(lhs.getWidth(), rhs.getWidth());
        // Orders by getWidth() first. getHeight() only breaks ties.
        return result2 != 0 ? result2 : result;
    }

    @Override
    public int compare(Object first, Object second) {
        return this.compareSize((IntSize)first, (IntSize)second);
    }

}
