/*
 * Lists the three activation states a value of this type can take.
 */
package app.lordevio;

public enum ActivationState {
    Normal,
    Deactivated,
    Inactive;
}
