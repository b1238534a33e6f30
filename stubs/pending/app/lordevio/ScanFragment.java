/*
 * Pending placeholder, not the app's code: keeps JNIProccessor compilable while
 * src/main/java/app/lordevio/ScanFragment.kt is off the build. The build drops this file by itself
 * once ScanFragment.kt compiles (build/PrepareAndroid.java). It holds only what JNIProccessor reads:
 * the vendor name, which stays unset until identify, in ScanFragment.kt, sets it.
 */
package app.lordevio;

public class ScanFragment {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public String getVendorName() {
            return null;
        }
    }
}
