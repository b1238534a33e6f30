/*
 * init has an empty body, so calling it does nothing.
 */
package niska.sdk.internal;

/**
 * @exclude
 * @suppress
 */
public abstract class ScreenHelper {

    public static void init()
    {
    }
}
