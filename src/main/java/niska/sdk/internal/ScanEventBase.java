/*
 * Empty abstract base class; it declares no fields or methods.
 */
package niska.sdk.internal;

public abstract class ScanEventBase {
}
