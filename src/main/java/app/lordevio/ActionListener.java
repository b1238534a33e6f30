/*
 * Callback pair for being told when an action starts and finishes.
 */
package app.lordevio;

public interface ActionListener {

    void onStart();
    void onFinish();
}
