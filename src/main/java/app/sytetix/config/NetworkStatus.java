/*
 * Three network outcomes in fixed order, with the Kotlin entries list built from values().
 */
package app.sytetix.config;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NetworkStatus {
    NetworkOK,
    NetworkFail,
    NetworkInteceptd;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
