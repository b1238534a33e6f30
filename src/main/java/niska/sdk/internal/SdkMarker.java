package niska.sdk.internal;

import java.util.List;

import p.niska.sdk.internal.ScanRecord;

/**
 * AppDatabase's DAO for the scan records; EmptyListProvider implements it. The calls block, so
 * they run off the main thread.
 */
public interface SdkMarker {
    /**
     * Stores a new record. The logId index is unique, so a second record with the same logId
     * throws.
     */
    void insert(ScanRecord record);

    /**
     * Records not yet reported that were saved offline (or online), oldest first.
     */
    List<ScanRecord> getUnreported(boolean offline);

    void setReported(String logId);
}
