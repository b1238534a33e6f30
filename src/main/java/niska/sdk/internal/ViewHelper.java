/*
 * init has an empty body, so calling it has no effect.
 */
package niska.sdk.internal;

/**
 * @exclude
 */
public abstract class ViewHelper {

    static public void init()
    {
    }

}
