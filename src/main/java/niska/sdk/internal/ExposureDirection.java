package niska.sdk.internal;

import Y3.EnumEntries;
import Y3.EnumEntriesKt;

public enum ExposureDirection {
    Positive,
    Negative,
    Unchanged,
    Reset;

    /**
     * Built once from values(), so its order follows the declaration order.
     */
    private static final EnumEntries directionLookup = EnumEntriesKt.enumEntries(values());
}
