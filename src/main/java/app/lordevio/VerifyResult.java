/*
 * Lists the possible verification outcomes, from Success and Fail to NotActivated.
 */
package app.lordevio;

public enum VerifyResult {
    Success,
    Fail,
    Unrecognized,
    TooBlur,
    Expired,
    NotActivated;
}
