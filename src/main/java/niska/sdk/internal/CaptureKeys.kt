/*
 * Creates camera2 capture request keys for named, non-standard metadata tags by calling the
 * CaptureRequest.Key (String, Class) constructor through reflection. All keys are built when the
 * object is first initialised, so a missing constructor makes that first access throw.
 */
package niska.sdk.internal

import android.hardware.camera2.CaptureRequest

object CaptureKeys {
    val keyConstructor = CaptureRequest.Key::class.java.getConstructor(String::class.java, Class::class.java)

    /**
     * The unchecked cast gives the key the Byte type that matches the primitive byte class passed
     * to the constructor.
     */
    val postProcessReturnModeKey = keyConstructor.newInstance(
        "com.huawei.capture.metadata.postProcessForegroundReturnMode",
        Byte::class.javaPrimitiveType
    ) as CaptureRequest.Key<Byte>

    private val superResolutionKey = keyConstructor.newInstance("xiaomi.superResolution.enabled", Boolean::class.javaPrimitiveType) as CaptureRequest.Key<Boolean>

    private val remosaicKey = keyConstructor.newInstance("xiaomi.remosaic.enabled", Boolean::class.javaPrimitiveType) as CaptureRequest.Key<Boolean>

    private val mfnrKey = keyConstructor.newInstance("xiaomi.mfnr.enabled", Boolean::class.javaPrimitiveType) as CaptureRequest.Key<Boolean>

    private val sharpnessKey = keyConstructor.newInstance("org.codeaurora.qcamera3.sharpness.strength", Int::class.javaPrimitiveType) as CaptureRequest.Key<Int>

}
