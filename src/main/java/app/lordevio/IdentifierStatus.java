/*
 * Lists the statuses an identifier check can report.
 */
package app.lordevio;

public enum IdentifierStatus {
    IdentifierOK,
    IdentiferNoNetwork,
    IdentiferExpired,
    AppNotUpdateToDate,
    AppHasUpdate,
    Suspended;
}
