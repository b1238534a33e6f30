/*
 * Offers a static init that does nothing when called.
 */
package niska.sdk.internal;

public abstract class EmptyInitializer {
    public static void init() {
    }
}
