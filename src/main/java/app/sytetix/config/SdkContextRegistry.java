/*
 * Fixed registry of SdkContext entries, built once when the class loads and looked up by
 * identifier or by customer name. Both maps are filled from the same array in array order and are
 * private. No method here modifies them after loading. Lookups are exact string matches, so case
 * and surrounding spaces matter. A miss returns null.
 */
package app.sytetix.config;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SdkContextRegistry {
    public static final SdkContextRegistry INSTANCE = new SdkContextRegistry();
    private static final SdkContext[] contexts;
    private static final Map contextsByIdentifier;
    private static final Map contextsByName;

    private SdkContextRegistry() {
    }

    static {
        // Most entries pass mask 3072, which forces disableTorch and allowOffline to false
        // whatever the arguments say. Entries with mask 1024 keep their allowOffline argument, and
        // entries with mask 2048 keep their disableTorch argument.
        SdkContext[] allContexts = {new SdkContext("SDK_KEY_PLACEHOLDER_1", "GS1", null, 2, true, null, true, false, true, false, false, false, 3072, null), new SdkContext("SDK_KEY_PLACEHOLDER_2", "CANNON", null, null, false, null, true, false, true, false, false, false, 3072, null), new SdkContext("SDK_KEY_PLACEHOLDER_3", "EAORON", 250, 5, false, null, true, false, true, false, false, false, 3072, null), new SdkContext("SDK_KEY_PLACEHOLDER_4", "MYKKM   ", 244, 7, false, null, true, true, true, false, false, false, 3072, null), new SdkContext("SDK_KEY_PLACEHOLDER_5", "FARMACHECKER", 1216, 16, false, null, true, true, true, false, false, false, 3072, null), new SdkContext("SDK_KEY_PLACEHOLDER_6", "FARMACHECKER_HOLO", 1264, 17, false, null, true, true, true, false, false, false, 3072, null), new SdkContext("SDK_KEY_PLACEHOLDER_7", "RTC", null, 14, true, null, true, false, true, false, false, false, 3072, null), new SdkContext("SDK_KEY_PLACEHOLDER_8", "SCAN2A", null, 6, false, null, true, false, true, false, false, false, 3072, null), new SdkContext("SDK_KEY_PLACEHOLDER_9", "CTF", null, 9, true, 279, false, false, true, false, false, false, 3072, null), new SdkContext("SDK_KEY_PLACEHOLDER_10", "MYTAXSTAMP", 461, 11, true, null, true, false, true, false, false, true, 1024, null), new SdkContext("SDK_KEY_PLACEHOLDER_11", "ORILUBE", null, 12, true, null, true, false, true, false, false, false, 3072, null), new SdkContext("SDK_KEY_PLACEHOLDER_12", "QTrust", null, 13, true, 1, true, false, true, false, false, false, 3072, null), new SdkContext("SDK_KEY_PLACEHOLDER_13", "KRA", null, 18, true, null, true, false, true, false, false, false, 2048, null), new SdkContext("", "Excalibur", null, -1, false, null, true, false, true, false, false, false, 3072, null), new SdkContext("SDK_KEY_PLACEHOLDER_15", "SuperScanner", null, -1, false, null, true, false, false, true, false, false, 3072, null), new SdkContext("SDK_KEY_PLACEHOLDER_4_2", "MYKKMScan", 244, -1, false, null, false, false, false, true, false, false, 3072, null), new SdkContext("SDK_KEY_PLACEHOLDER_17", "FARMACHECKER2025A", 1349, 19, false, null, true, false, true, false, false, false, 3072, null), new SdkContext("SDK_KEY_PLACEHOLDER_18", "FARMACHECKER2025B", 1354, 20, false, null, true, false, true, false, false, false, 3072, null)};
        contexts = allContexts;
        // mapCapacity sizes the map for the default 0.75 load factor, and 16 is the floor. With 18
        // entries, this comes to roughly 18 / 0.75 + 1 = 25, so filling the map never rehashes.
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(allContexts.length), 16);
        LinkedHashMap byIdentifier = new LinkedHashMap(capacity);
        // If two entries share an identifier, the later one replaces the earlier value but keeps
        // the key's first insertion position.
        for (SdkContext sdkContext : allContexts) {
            byIdentifier.put(sdkContext.getId(), sdkContext);
        }
        contextsByIdentifier = byIdentifier;
        int nameCapacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(allContexts.length), 16);
        LinkedHashMap byName = new LinkedHashMap(nameCapacity);
        // Same replacement rule for names. A customer name repeated in the array resolves to its
        // last entry.
        for (SdkContext sdkContext : allContexts) {
            byName.put(sdkContext.getCustomerName(), sdkContext);
        }
        contextsByName = byName;
    }

    /**
     * A null argument throws from the parameter check. An unknown identifier returns null.
     */
    public final SdkContext getByIdentifier(String indentifer) {
        Intrinsics.checkNotNullParameter(indentifer, "indentifer");
        return (SdkContext) contextsByIdentifier.get(indentifer);
    }

    /**
     * Matches customerName exactly, including any padding inside the stored name.
     */
    public final SdkContext getByName(String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        return (SdkContext) contextsByName.get(name);
    }
}
