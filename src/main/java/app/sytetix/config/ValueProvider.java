/*
 * Single-method source of a string value, supplied on demand by implementations.
 */
package app.sytetix.config;

public interface ValueProvider {
    String getValue();
}
