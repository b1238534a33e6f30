package niska.sdk.internal

import androidx.lifecycle.MutableLiveData

/**
 * Camera states that screens may observe: postProcessState turns true once a camera2 session finds
 * that the device's still template carries the post-processing return mode key.
 */
object CameraStateHolder {
    val postProcessState = MutableLiveData(false)
}
