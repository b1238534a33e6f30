/*
 * Singleton holding one process-wide device serial. It is read from Build.SERIAL when the class
 * loads, and any caller can replace it through setSerial.
 */
package app.sytetix.config;

import android.os.Build;

public final class DeviceSerial {
    public static final DeviceSerial INSTANCE;
    private static String serial;

    private DeviceSerial() {
    }

    static {
        INSTANCE = new DeviceSerial();
        serial = Build.SERIAL;
    }

    public final String getSerial() {
        return serial;
    }

    /**
     * The field is static, so a new value is seen by every caller of getSerial from then on.
     */
    public final void setSerial(String serial) {
        DeviceSerial.serial = serial;
    }
}
