package niska.sdk.internal;

import f4.m_2;

import java.util.Comparator;

/**
 * @exclude
 */
public final class AreaComparator implements Comparator {

    public int compareArea(IntSize lhs, IntSize rhs) {
        m_2.g(lhs, "lhs");
        m_2.g(rhs, "rhs");
        // Int multiplication: sides above 46340 can overflow. For example, 50000 × 50000 wraps
        // negative and sorts as the smallest.
        return m_2.i(lhs.getHeight() * lhs.getWidth(), rhs.getHeight() * rhs.getWidth());
    }

    @Override
    public int compare(Object first, Object second) {
        return this.compareArea((IntSize)first, (IntSize)second);
    }

}
