package niska.sdk.internal

import android.graphics.Bitmap
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.MandatoryStreamCombination
import android.hardware.camera2.params.MandatoryStreamCombination.MandatoryStreamInformation
import android.media.ImageReader
import android.os.Build
import android.renderscript.Allocation
import android.view.Surface

class CameraController3(
    private val cameraSizeKey: CaptureRequest.Key<*>?,
) : CameraFeature(), ImageReader.OnImageAvailableListener, Allocation.OnBufferAvailableListener
{
    private var bitmap:Bitmap?=null
    private var allocation: Allocation?=null
    private var surface: Surface?=null
    private var imageReader: ImageReader?=null
    private var previewSurface: Surface?=null
    private var captureSurface: Surface?=null
    private var characteristics: CameraCharacteristics?=null
    private var exposureCompensation:Int?=null

    // Renders a value, including primitive arrays, object arrays and lists, as readable text.
    // Collections with maxItems or more entries are cut to maxItems entries followed by ",...".
    fun formatValue(value: Any?, maxItems:Int): String {
        try {
            if (value is FloatArray) {
                // The strict less-than means a collection of exactly maxItems entries still gets
                // ",..." even though nothing is dropped. With maxItems 3, [1, 2] gives "1, 2",
                // while [1, 2, 3] gives "1, 2, 3,...". With maxItems 0 or below, every input, even
                // an empty one, gives ",...".
                return if (value.toList().size < maxItems) {
                    value.toList().joinToString {
                        when {
                            // The API level check runs before the type test so that the class
                            // added in API 29 is only referenced on devices that have it.
                            // Otherwise the missing class would raise an Error, which the catch
                            // below does not handle.
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    }
                } else {
                    value.toList().take(maxItems).joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation  -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    } + ",..."
                }
            } else if (value is IntArray) {
                return if (value.toList().size < maxItems) {
                    value.toList().joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    }
                } else {
                    value.toList().take(maxItems).joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation  -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    } + ",..."
                }
            } else if (value is LongArray) {
                return if (value.toList().size < maxItems) {
                    value.toList().joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    }
                } else {
                    value.toList().take(maxItems).joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation  -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    } + ",..."
                }
            } else if (value is ByteArray) {
                // Bytes print as signed decimals, so 0xFF appears as -1.
                return if (value.toList().size < maxItems) {
                    value.toList().joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    }
                } else {
                    value.toList().take(maxItems).joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation  -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    } + ",..."
                }
            } else if (value is Array<*>) {
                return if (value.toList().size < maxItems) {
                    // Elements that are themselves arrays fall to "$it" and print the JVM array
                    // identity, not their contents. Only the top level is expanded.
                    value.toList().joinToString {
                        when {
                            // A combination recurses into its streamsInformation list with its own
                            // limit of 100, so that list is formatted by the List branch, not by
                            // this caller's maxItems.
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            // Only the size with the largest width is shown. If availableSizes is
                            // empty, maxByOrNull returns null and the text reads "format: null".
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    }
                } else {
                    value.toList().take(maxItems).joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation  -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    } + ",..."
                }
            } else if (value is BooleanArray) {
                return if (value.toList().size < maxItems) {
                    value.toList().joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    }
                } else {
                    value.toList().take(maxItems).joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation  -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    } + ",..."
                }
            } else if (value is List<*>) {
                return if (value.toList().size < maxItems) {
                    value.toList().joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    }
                } else {
                    value.toList().take(maxItems).joinToString {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamCombination -> "${it.description}:[${this@CameraController3.formatValue(it.streamsInformation,100)}]"
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && it is MandatoryStreamInformation  -> "${it.format}: ${it.availableSizes.maxByOrNull { it.width }}"
                            else -> "$it"
                        }
                    } + ",..."
                }
            } else if (null == value) {
                // A top-level null yields an empty string, but null elements inside a collection
                // print as "null".
                return ""
            }
            // Sets, maps and other non-List collections land here, so they use their own toString
            // and are never cut to maxItems.
            return "$value"
        } catch (e:Exception) {
            // Only Exception is caught, so one failing element, such as a throwing toString,
            // replaces the whole result with this marker rather than just that element. Errors
            // still propagate.
            return "!!exception!!"
        }
    }
}
