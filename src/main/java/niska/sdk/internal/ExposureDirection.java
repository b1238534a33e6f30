/*
 * Four exposure adjustment directions; directionLookup holds them as a Kotlin EnumEntries list.
 */
package niska.sdk.internal;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ExposureDirection {
    Positive,
    Negative,
    Unchanged,
    Reset;

    private static final EnumEntries directionLookup = EnumEntriesKt.enumEntries(values());
}
