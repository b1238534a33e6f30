package calibration;

import android.util.Log;

/**
 * Calibration state the processor consults: while calibration is active, no scanned item counts as
 * locked. Its log lines go to logcat under the caller's tag.
 */
public final class CalibrationControl {
    private static volatile boolean active;

    private CalibrationControl() {
    }

    public static boolean isActive() {
        return active;
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
