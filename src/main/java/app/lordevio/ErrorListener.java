/*
 * Receives the Throwable from an operation that failed.
 */
package app.lordevio;

public interface ErrorListener {

    void onError(Throwable ex);
}
