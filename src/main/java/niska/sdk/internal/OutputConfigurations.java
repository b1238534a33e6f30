/*
 * A static helper that creates a camera2 OutputConfiguration for one Surface by calling its
 * constructor directly.
 */
package niska.sdk.internal;

import android.hardware.camera2.params.OutputConfiguration;
import android.view.Surface;

/** @suppress
 * @exclude
 */
public abstract class OutputConfigurations {

    public static OutputConfiguration createOutputConfiguration(Surface surface) {
        return new OutputConfiguration(surface);
    }

}
