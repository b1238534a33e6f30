package niska.sdk.internal;

/**
 * Marker interface with no members; implementing it adds no behavior.
 */
public interface SdkMarker {
}
