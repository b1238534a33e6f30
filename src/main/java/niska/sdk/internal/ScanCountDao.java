package niska.sdk.internal;

import V3.e_2;

/**
 * @exclude
 */
public interface ScanCountDao {
    /**
     * Counts rows for id whose timestamp is strictly after the given value. The result is
     * delivered through $completion.
     */
    abstract public Object countSince(String id, long timestamp, e_2 $completion);
}
