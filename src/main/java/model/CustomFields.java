package model;

/**
 * The custom fields of a scanned product (BarcodeProcessingResult names it details.ScanDetails).
 * No code reads its members.
 */
public final class CustomFields {
}
