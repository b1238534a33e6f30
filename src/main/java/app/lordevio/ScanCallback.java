/*
 * Receives capture results, product information, load events and missing-camera notices.
 */
package app.lordevio;

public interface ScanCallback {

    void onCaptureFinished(FullResult info, Runnable callback);


    void onCameraNotAvaliable();


    void onInformation(ProductInfo info);


    void onLoad();
}
