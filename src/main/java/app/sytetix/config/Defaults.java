/*
 * Holds a single shared default level constant, set to 1.
 */
package app.sytetix.config;

public abstract class Defaults {
    public static final int DEFAULT_LEVEL;

    static {
        DEFAULT_LEVEL = 1;
    }
}
