package p.niska.sdk.internal;

/**
 * One row of AppDatabase's sytetix_sdk_scan_records: a capture's encoded report bundle and
 * whether it has reached the server. The result columns of the table stay NULL.
 */
public class ScanRecord {
    /** Assigned by the database on insert. */
    public long key;

    /** Unique per record. */
    public String logId;

    public long date;

    public boolean reported;

    public boolean offline;

    public byte[] bundle;
}
