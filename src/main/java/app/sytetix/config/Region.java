/*
 * Two service regions, in fixed order, with the Kotlin entries list built from values().
 */
package app.sytetix.config;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Region {
    Global,
    China;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    Region()
    {
    }
}
