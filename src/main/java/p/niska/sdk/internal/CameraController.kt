/*
 * Drives a legacy-style camera through the CommonCamera proxy, from opening the device to handing
 * preview frames and still pictures to the controller. The companion chooses the camera class once
 * and opens one shared camera, trying several device-specific routes before giving up. setHandlers
 * opens the camera through initCamera, then watches the view's rendering targets. On the camera
 * handler it attaches the preview, registers one callback buffer and applies device parameters the
 * first time. Stills flow from captureStill through takePicture into onPictureTaken, which checks
 * focus readings, may parse EXIF and passes an ImageHolder to controller.openSession, decoding a
 * cropped JPEG region on a single-thread executor. Every parameter change goes through
 * applyParameters, and start() marks the object released and tears the camera down.
 */
package p.niska.sdk.internal

import android.annotation.SuppressLint
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.hardware.Camera
import android.os.Build
import android.os.Handler
import androidx.appcompat.app.AlertDialog
import com.drew.imaging.ImageMetadataReader
import com.drew.imaging.ImageProcessingException
import com.drew.metadata.Directory
import com.drew.metadata.MetadataException
import com.drew.metadata.exif.ExifSubIFDDirectory
import com.google.common.util.concurrent.SettableFuture
import debug.BuildFlags
import niska.sdk.internal.*
import niska.sdk.internal.CameraFeature.FeatureCallback
import p.niska.reflection.CommonCamera
import p.niska.reflection.CommonInvocationHandler
import rx.Observer
import rx.Subscription
import resources.Styles
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.random.Random
import kotlin.system.exitProcess

/**
 * Implements the picture, preview and parameter-listener callbacks itself, so the camera and the
 * parameter observer call straight back into this object.
 */
@Suppress("REDUNDANT_CALL_OF_CONVERSION_METHOD")
class CameraController(context: Context) : CameraFeature(context),
  CommonCamera.PictureCallback, CameraParameterObserver.ParameterListener,
  CommonCamera.PreviewCallback {

  /**
   * Holds process-wide state: the resolved camera class, the static proxy, the one shared camera
   * and its mode label.
   */
  @SuppressLint("PrivateApi")
  companion object {
    /**
     * Fixed once in init and used by the proxy handler and in the mode labels built by
     * openCameraWithFallbacks.
     */
    val cameraClass: Class<*>

    /**
     * Calls made on this proxy, such as open and openLegacy, are forwarded by
     * CommonInvocationHandler to cameraClass.
     */
    val cameraStatic: CommonCamera.Static

    /**
     * A lambda rather than a value, so ClassDumper.dump runs again each time it is invoked.
     */
    private val modelClassName = { ClassDumper.dump(Camera::class.java, true) }

    private val cameraClassName = { ClassDumper.dump(cameraClass, true) }

    /**
     * Built from one dump or two concatenated dumps, depending on which class init loaded.
     */
    val cameraStaticName: String

    /**
     * The only camera opened through the companion; openCameraWithFallbacks tears down any earlier
     * one before opening again, and setCamera can replace it from outside.
     */
    var sharedCamera: CommonCamera? = null
      private set

    /**
     * Label for the route that opened the camera; initCamera copies it into modelName, which
     * getName returns.
     */
    private var cameraMode: String? = null

    private var usingSamsungCamera = false

    /**
     * The flag is set before each Class.forName call, so it stays true if either vendor class
     * loads and is false only when android.hardware.Camera is the fallback.
     */
    init {
      // Vendor camera classes are preferred over android.hardware.Camera when present
      cameraClass = try {
        usingSamsungCamera = true
        Class.forName("com.samsung.android.camera.core.SemCamera")
      } catch (e: Throwable) {
        try {
          usingSamsungCamera = true
          Class.forName("com.sec.android.seccamera.SecCamera")
        } catch (e: Throwable) {
          usingSamsungCamera = false
          Camera::class.java
        }
      }
      // The handler is built with no target instance, so the proxy exposes only calls that need no
      // camera object.
      cameraStatic = Proxy.newProxyInstance(
        CommonCamera.Static::class.java.classLoader,
        arrayOf(CommonCamera.Static::class.java),
        CommonInvocationHandler(null, cameraClass, cameraClass)
      ) as CommonCamera.Static
      // With a vendor class the name joins that class's dump to the dump of
      // android.hardware.Camera; otherwise it holds only the latter.
      cameraStaticName = if (usingSamsungCamera) {
        cameraClassName() + modelClassName()
      } else {
        modelClassName()
      }
    }

    /**
     * Synchronizes on the companion so that two callers cannot interleave releasing the old shared
     * camera with opening a new one.
     */
    fun openCamera(): CommonCamera? {
      synchronized(this) {
        return openCameraWithFallbacks()
      }
    }

    /**
     * Releases the previous camera, then works down a chain until one route yields a camera: a
     * legacy open on one brand, a legacy open on other models that the name checks do not exclude,
     * a plain open with extra keys for one model and brand pair, and two plain opens. It returns
     * null if every route fails. For example, on a device that no name check matches, openLegacy
     * is tried first; if it throws, sharedCamera stays null and the code reaches the plain opens.
     */
    fun openCameraWithFallbacks(): CommonCamera? {
      // Each teardown step sits in its own try, so a callback or stopPreview failure does not stop
      // release from running.
      if (sharedCamera != null) {
        try {
          sharedCamera?.setPreviewCallback(null)
        } catch (e: Throwable) {
        }
        try {
          sharedCamera?.stopPreview()
        } catch (e: Throwable) {
        }
        try {
          sharedCamera?.release()
        } catch (e: Throwable) {
        }
      }
      sharedCamera = null
      // Marks that the brand branch ran, so the general legacy attempt below is skipped even when
      // the brand attempt failed.
      var openWithFallback = false
      if (!Build.MODEL.lowercase(Locale.getDefault()).contains("nexus") &&
        Build.BRAND.lowercase(Locale.getDefault()).contains("lg")
      ) {
        try {
          if (sharedCamera == null) {
            sharedCamera = cameraStatic.openLegacy(0, 0x100)
          }
          // The mode is recorded only after openLegacy returns; a throw skips it, and the catch
          // leaves sharedCamera null.
          setCameraMode("Legacy+${cameraClass.name}")
        } catch (e: Throwable) {
        }
        openWithFallback = true
      }
      if (!openWithFallback &&
        !Build.MODEL.lowercase(Locale.getDefault())
          .contains("nexus") &&
        !Build.MODEL.lowercase(Locale.getDefault()).contains("f8132")
      ) {
        try {
          sharedCamera = cameraStatic.openLegacy(0, 0x100)
          setCameraMode("Legacy+${cameraClass.name}")
        } catch (e: Throwable) {
        }
      }
      // This open is not wrapped in a try, so a throw here leaves the method; initCamera catches
      // it and shows the unsupported dialog.
      if (sharedCamera == null) {
        if (Build.MODEL.lowercase(Locale.getDefault()).contains("r9") && Build.BRAND
            .lowercase(
              Locale.getDefault()
            ).contains("oppo")
        ) {
          sharedCamera = cameraStatic.open()
          setCameraMode("Oppo+${cameraClass.name}")
          if (sharedCamera != null) {
            // The extra keys are written back at once through setParameters, before any other
            // parameter work.
            val params = sharedCamera!!.getParameters()
            params.set("oppo-app", "1")
            params.set("clear-image", "on")
            params.set("superzoom", "1")
            params.set("high-resolution", "6400")
            params.set("cap-mode", "superzoom")
            sharedCamera!!.setParameters(params)
          }
        }
      }
      // A plain open is tried twice. The mode label is set even when both attempts fail, and the
      // method then returns null.
      if (sharedCamera == null) {
        try {
          sharedCamera = cameraStatic.open()
        } catch (e: Throwable) {
          e.printStackTrace()
        }
        if (sharedCamera == null) {
          try {
            sharedCamera = cameraStatic.open()
          } catch (e: Throwable) {
            e.printStackTrace()
          }
        }
        setCameraMode("Normal + ${cameraClass.name}")
      }
      return sharedCamera
    }

    /**
     * Only replaces the reference; the camera held before is not released here.
     */
    fun setCamera(camera: CommonCamera?) {
      sharedCamera = camera
    }

    fun setCameraMode(mode: String?) {
      cameraMode = mode
    }
  }

  /**
   * This instance's camera, taken from openCamera in initCamera and set to null by restartPreview
   * before it reopens.
   */
  private var camera: CommonCamera? = null

  /**
   * Keeps captureStill to one takePicture at a time. It is cleared in onPictureTaken, or when the
   * retried takePicture also fails.
   */
  private var capturing: Boolean = false

  /**
   * Let configure wait for the device's reported exposure time to move after a compensation step
   * before it steps again.
   */
  private var meteringPending = false
  private var lastMeteredExposure = 0f

  /**
   * Copied into savedLensPosition at capture and written into captureMetadata; initCamera resets
   * it to 0.
   */
  internal var lensPosition = 0
  /**
   * Snapshot of lensPosition taken at capture; while it is 0, onPictureTaken skips the lens
   * position check.
   */
  private var savedLensPosition = 0

  private var focusDiopter = 0f

  /**
   * Gates the one-time flash update in onPreviewFrame. It is cleared after startPreview and by
   * unlockFocus, and set once that update has run.
   */
  private var focusLocked = false

  /**
   * Frame rate saved in onPictureTaken and reapplied by onStart; 0 means nothing is pending.
   */
  private var previewFrameRate = 0

  /**
   * Set only by start(); once true, frame processing, callbacks and restarts stop.
   */
  private var released: Boolean = false

  /**
   * The single buffer given to the camera for preview frames, sized in initCamera. Each consumer
   * must hand it back with addCallbackBuffer, or preview callbacks stop.
   */
  private var previewBuffer: ByteArray? = null

  /**
   * Last size computed in processFrame; release() reuses it to post the display region again.
   */
  private var displaySize: IntSize? = null

  /**
   * Set when the preview is first attached. onPreviewFrame forwards frames only once 500 ms have
   * passed since then.
   */
  private var lastFrameTime: Long = 0

  private var previewSubscription: Subscription? = null

  /**
   * ISO multiplied by exposure time, as computed in updateExposureFromDevice.
   */
  private var exposureValue = 0f

  /**
   * Defaults to 90 and is replaced by the back camera's orientation in initCamera. It sets the
   * display orientation, the crop rectangle and the mirroring in mapRectToDisplay.
   */
  internal var sensorOrientation: Int = 90

  /**
   * One "directory-tag:description" line per EXIF tag, followed by the focus value and lens
   * position, filled only when EXIF is parsed.
   */
  var captureMetadata: String = ""
    private set

  private var resultCode: Int = 1508

  private var firstFrame = true

  private var focusModeDefault = ""

  /**
   * Fallback modes chooseFocusMode may pick, in the order the device lists its supported modes.
   */
  private var focusModes = arrayOf("auto", "continuous-picture", "macro")

  /**
   * A single thread, so region decodes run one at a time in submission order; start() shuts it
   * down.
   */
  private val executor = Executors.newFixedThreadPool(1)

  /**
   * configure treats an unchanged exposure reading as still settling for 300 ms after its last
   * change.
   */
  private var lastMeteringTime = System.currentTimeMillis()
  private var meteringIntervalMs = 300

  /**
   * isRunning returns true without checking defocus once every 500 ms.
   */
  private var lastPreviewCheckTime = System.currentTimeMillis()
  private var previewCheckIntervalMs = 500

  /**
   * Cleared by onPause and set by onResume; while it is false, the flash updates in onPreviewFrame
   * and after a capture are skipped.
   */
  private var flashEnabled = true

  /**
   * Starts at 1000, which onPictureTaken treats as no reading and skips; captureStill replaces it
   * only with a nonzero value.
   */
  private var focusValue: Int = 1000

  /**
   * restartPreview reopens the camera only when more than 1000 ms have passed since the time
   * stored here.
   */
  private var lastRestartTime: Long = System.currentTimeMillis()
  private var previewRestarter: () -> Unit = { restartPreview() }
  /**
   * Mode chosen by chooseFocusMode; applied on the first preview frame and when a session asks to
   * refresh the focus mode.
   */
  var focusModeSelected: String = ""
    private set

  private var modelName: String? = null

  /**
   * Returns the cameraMode label copied in initCamera, for example "Normal + " followed by the
   * camera class name.
   */
  override fun getName(): String? = modelName

  override fun getDescription(): String? = "0"

  /**
   * Acts only after onPause has cleared flashEnabled, and then sets the flash to torch.
   */
  override fun onResume() {
    if (!flashEnabled && !released) {
      flashEnabled = true
      applyParameters { applyFlashTorch(it) }
    }
  }

  /**
   * Turns the flash off once; repeated pauses do nothing until onResume runs.
   */
  override fun onPause() {
    if (flashEnabled && !released) {
      flashEnabled = false
      applyParameters { applyFlashOffParam(it) }
    }
  }

  /**
   * Opens the camera, then subscribes to the view's rendering targets. If the camera or view is
   * missing it returns with no error; a throw from initCamera is reported to the controller.
   */
  override fun setHandlers(handler: Handler, mainThreadHandler: Handler) {
    super.setHandlers(handler, mainThreadHandler)
    try {
      initCamera()
      if (camera == null || view == null) {
        return
      }
    } catch (e: Exception) {
      controller!!.reportError(e)
      return
    }
    // Sets the controller's flash mode before any preview exists, and only when the device
    // supports it.
    applyParameters { applyFlashAuto(it) }
    val surfaceTextureObservable = view!!.surfaceTextureObservable!!
    previewSubscription = surfaceTextureObservable.subscribe(object : Observer<Any?> {

      // False until the first target has been fully set up; later emissions only reattach the
      // target.
      private var initialized = false

      override fun onError(e: Throwable) {
      }

      override fun onCompleted() {
      }

      override fun onNext(item: Any?) {
        onFrame(item as RenderingTarget?)
      }

      // Runs on the observable's thread and hands the real work to the camera handler.
      fun onFrame(surfaceOrTextureView: RenderingTarget?) {
        if (surfaceOrTextureView == null) {
          return
        }
        // On API 26 and above, targets that are not ready (released) are skipped.
        if (Build.VERSION.SDK_INT >= 26) {
          if (!surfaceOrTextureView.isReady) {
            return
          }
        }
        val holder = SurfaceHolderWrapper(surfaceOrTextureView)
        // The sizes are read inside the try so that a target whose size cannot be read is reported
        // on the main thread instead of being posted.
        try {
          surfaceOrTextureView.size.height
          surfaceOrTextureView.size.width

          this@CameraController.handler?.post { processFrame(surfaceOrTextureView, holder) }
        } catch (e: Throwable) {
          this@CameraController.mainThreadHandler?.post { controller?.reportError(e) }
        }
      }

      // Runs on the camera handler. The first call does the full preview setup; later calls only
      // move the preview onto the new target.
      private fun processFrame(
        surfaceOrTextureView: RenderingTarget,
        holder: SurfaceHolderWrapper
      ) {
        try {
          if (released) {
            return
          }
          Thread.currentThread().name
          if (released) {
            return
          }
          if (!initialized) {
            // ZSL is enabled only when the session asks for it and the device lists the key; a
            // failure here is ignored.
            if (controller!!.session!!.useZsl()) {
              runCatching { applyParameters { if (it.get("zsl") != null) it.set("zsl", "on") } }
            }
            // A texture is preferred over the holder. After a failure the camera is reconnected
            // and the call retried once; a second failure reaches the outer catch and is reported.
            if (surfaceOrTextureView.surfaceTexture != null) {
              try {
                camera!!.setPreviewTexture(surfaceOrTextureView.surfaceTexture)
              } catch (e: Exception) {
                camera!!.reconnect()
                camera!!.setPreviewTexture(surfaceOrTextureView.surfaceTexture)
              }
            } else {
              try {
                camera!!.setPreviewDisplay(holder)
              } catch (e: Exception) {
                camera!!.reconnect()
                camera!!.setPreviewDisplay(holder)
              }
            }
            // Starts the 500 ms window after which onPreviewFrame passes frames to the controller.
            lastFrameTime = System.currentTimeMillis()
            savedLensPosition = 0
            // The buffer is queued before the buffered callback is set, so the first preview frame
            // has somewhere to land.
            camera!!.addCallbackBuffer(previewBuffer)
            camera!!.setPreviewCallbackWithBuffer(this@CameraController)
            // If startPreview fails, ZSL is turned off in both the session and the parameters and
            // preview is started again; a second failure is reported.
            try {
              camera!!.startPreview()
              focusLocked = false
            } catch (e: Exception) {
              e.printStackTrace()
              controller!!.session!!.setUseZsl(false)
              applyParameters { if (it.get("zsl") != null) it.set("zsl", "off") }
              camera!!.startPreview()
            }
            // Optional hooks called through the proxy. Each sits in its own try, so a device
            // without one of them still gets the others.
            try {
              camera?.enableShutterSound(false)
            } catch (ex: Exception) {
            }
            if (BuildFlags.isDebug()) {
              camera!!.getParameters().flatten()
            }

            try {
              camera?.setCameraSensorDataListener(CameraSensorDataListener(this@CameraController))
              camera?.setCameraSensorDataListenerEnabled(true)
            } catch (ex: Exception) {
              ex.message
            }

            try {
              camera?.setPhaseAutoFocusCallback(PhaseAutoFocusCallback(this@CameraController))
            } catch (ex: Exception) {
              ex.message
            }
            try {
              camera?.setPhaseAFCallback(PhaseAFCallback(this@CameraController))
            } catch (ex: Exception) {
              ex.message
            }
            try {
              camera?.setOnPafResultListener(OnPafResultListener(this@CameraController))
              camera?.enablePafReuslt(true)
            } catch (ex: Exception) {
              ex.message
            }

            // Set only after the whole setup above succeeds, so a throw earlier makes the next
            // emitted target repeat the setup.
            initialized = true

            // Device parameters are applied last, after preview has started.
            applyParameters { applyDeviceParameters(it) }
          } else {
            // For later targets only the preview is moved; failures are swallowed and not
            // reported.
            try {
              if (surfaceOrTextureView.surfaceTexture != null) {
                try {
                  camera!!.setPreviewTexture(surfaceOrTextureView.surfaceTexture)
                } catch (e: Exception) {
                  camera!!.reconnect()
                  camera!!.setPreviewTexture(surfaceOrTextureView.surfaceTexture)
                }
              } else {
                try {
                  camera!!.setPreviewDisplay(holder)
                } catch (e: Exception) {
                  camera!!.reconnect()
                  camera!!.setPreviewDisplay(holder)
                }
              }
            } catch (e: Exception) {
              e.toString()
            }
          }
          // The width is the target's height, and the height is that value scaled by the picture
          // size's height to width ratio. Example: target height 1080 and a 1920x1080 picture size
          // give 1080 x 607, using integer division.
          val sizeW = surfaceOrTextureView.size.height
          val sizeH =
            surfaceOrTextureView.size.height * controller!!.pictureSize!!.height / controller!!.pictureSize!!.width
          val size = IntSize(sizeW, sizeH)
          displaySize = size
          val region = controller!!.previewToViewMatrix(size)
          // The view region must be applied on the main thread, so it is posted there.
          this@CameraController.mainThreadHandler!!.post { applyDisplayRegion(region) }
        } catch (e: Exception) {
          this@CameraController.mainThreadHandler?.post { controller?.reportError(e) }
        }
      }
    })
  }

  /**
   * Takes a still when none is in flight. The result arrives in onPictureTaken through the jpeg
   * callback argument.
   */
  override fun captureStill(reconfigure: Boolean) {
    if (!capturing) {
      try {

        // Exposure is read from the device before any flash change.
        updateExposureFromDevice()

        val flashMode = controller?.session?.flashMode
        if ("on" == flashMode) {
          try {
            applyParameters { applyFlashOn(it) }
          } catch (ignored: Exception) {
          }
        }
        capturing = true

        // A reading of 0 is ignored, so focusValue keeps its earlier value, or 1000 if none has
        // been taken.
        try {
          val reading = camera!!.getFocusValue()
          if (reading != 0) {
            focusValue = reading
          }
        } catch (error: Throwable) {

          error.message
        }
        // Snapshot for the lens check in onPictureTaken, since lensPosition can change after
        // capture.
        savedLensPosition = lensPosition

        camera!!.takePicture(null, null, this)
      } catch (failure: Throwable) {
        // If anything above threw, takePicture is tried once more; capturing goes back to false
        // only if that attempt also fails.
        try {
          capturing = true
          camera!!.takePicture(null, null, this)
        } catch (e: Throwable) {
          capturing = false
        }
        failure.toString()
        ByteArrayOutputStream().apply { failure.printStackTrace(PrintWriter(this)) }.toString()
      }
    }
  }


  /**
   * Posts the display region for the last known display size again. The camera itself is torn down
   * in start().
   */
  override fun release() {
    displaySize?.let {
      val region = controller!!.previewToViewMatrix(it)
      mainThreadHandler!!.post { applyDisplayRegion(region) }
    }
  }

  /**
   * Steps exposure compensation by one in the metering direction and returns whether a change was
   * made. It refuses outright when the device's step exceeds 0.3 EV. After a change it returns
   * false while cur-exposure-time still equals the value recorded at that change and less than 300
   * ms have passed. Example: a change at t=0 with reading 0.02; a call at t=100 with reading 0.02
   * returns false; at t=350 pending is cleared and a new step is tried.
   */
  override fun configure(metering: ExposureMetering): Boolean {
    val parameters = camera?.getParameters()
    val step = parameters?.getExposureCompensationStep()
    if (step != null && step > 0.3) {
      return false
    }
    val direction = metering.direction
    var changed = false
    val exposureS = (camera?.getParameters()?.get("cur-exposure-time"))
    val exposure = if (exposureS != null) runCatching { exposureS.toFloat() }.getOrDefault(0f) else 0f
    if (meteringPending && lastMeteredExposure != 0f) {
      if (exposure == lastMeteredExposure) {
        if (System.currentTimeMillis() - lastMeteringTime < meteringIntervalMs) {
          return false
        } else {
          meteringPending = false
        }
      } else {
        meteringPending = false
      }
    }
    // Passes step × index, which is the current compensation in EV, to setExposure.
    parameters?.getExposureCompensation()
    parameters?.apply {
      setExposure(getExposureCompensationStep() * getExposureCompensation())
    }
    // decreaseExposure and resetExposure always return true, so Negative and Reset count as
    // changed even at a limit; Positive counts only when it stepped. While isStarted,
    // applyParameters does nothing and changed stays false.
    when (direction) {
      ExposureDirection.Positive -> applyParameters { if (increaseExposure(it)) changed = true }
      ExposureDirection.Negative -> applyParameters { if (decreaseExposure(it)) changed = true }
      ExposureDirection.Reset -> applyParameters { if (resetExposure(it)) changed = true }
      else -> {}
    }
    if (changed) {
      lastMeteredExposure = exposure
      meteringPending = true
      lastMeteringTime = System.currentTimeMillis()
    }
    return changed
  }

  /**
   * Dismissing the dialog ends the process with status 0. A null message fails the empty check and
   * is appended as the text "null".
   */
  private fun showUnsupportedDialog(message: String?) {
    if (message == "") {
      AlertDialog.Builder(context, Styles.dialog)
        .setMessage("We are unable to support your device. Please try again with better device!")
        .show()
        .setOnDismissListener { exitProcess(0) }
      return
    }
    AlertDialog.Builder(context, Styles.dialog)
      .setMessage("We are unable to support your device. Please try again with better device!" + "Error code:" + message)
      .show()
      .setOnDismissListener { exitProcess(0) }
  }

  /**
   * Dismissing this dialog also ends the process.
   */
  private fun showUnavailableDialog(message: String) {
    AlertDialog.Builder(context, Styles.dialog)
      .setMessage("Camera is not available, possibly there is another app occupied the camera or system does not granted suitable premisision to this app ")
      .show()
      .setOnDismissListener { exitProcess(0) }
  }

  /**
   * Dismissing the dialog exits the process; initCamera keeps running while it is shown.
   */
  private fun showDisabledDialog(message: String) {
    AlertDialog.Builder(context, Styles.dialog)
      .setMessage("Camera is disabled by administrator of this device.\n")
      .show()
      .setOnDismissListener { exitProcess(0) }
  }

  /**
   * Runs only when the session supplies an ISO reader, and then requires an exposure-time reader
   * as well. Both readers take the current parameters and must return a Number. Example: ISO 200
   * and 0.01 s give an exposureValue of 2.0.
   */
  fun updateExposureFromDevice() {
    val camera = camera
    if (camera != null) {
      if (controller!!.session!!.isoReader() != null) {
        val isoReader = controller!!.session!!.isoReader()!!
        val exposureTimeReader = controller!!.session!!.exposureTimeReader()!!
        val iso = (isoReader.invoke(camera.getParameters()) as Number).toInt()
        val exposureTime = (exposureTimeReader.invoke(camera.getParameters()) as Number).toFloat()
        exposureValue = iso * exposureTime
        controller?.applyFocus(iso, exposureTime, 0f)
      }
    }
  }

  /**
   * Reads the camera parameters, lets action edit them, then writes them back. It does nothing
   * while isStarted is true. With no camera, casting the null result throws before action runs. A
   * failing setParameters is swallowed, so that edit is dropped.
   */
  fun applyParameters(action: (CommonCamera.Parameters) -> Unit) {
    if (!isStarted) {
      val parameters = camera?.getParameters() as CommonCamera.Parameters
      action(parameters)
      try {
        camera?.apply {
          setParameters(parameters)
        }
      } catch (e: Exception) {
        e.toString()
      }
    }
  }

  /**
   * Reopens the camera at most once per second: it clears ZSL, releases and drops the camera,
   * unsubscribes and runs setHandlers, which reopens the camera through initCamera. Each call also
   * schedules another call 1000 ms later, so once started it keeps repeating until released is
   * set.
   */
  fun restartPreview() {
    if (!released) {
      if (System.currentTimeMillis() - lastRestartTime > 1000) {
        lastRestartTime = System.currentTimeMillis()
        controller!!.session!!.setUseZsl(false)
        camera?.release()
        camera = null
        // setHandlers observes the surface anew, so the old observer goes first.
        previewSubscription?.unsubscribe()
        setHandlers(handler!!, mainThreadHandler!!)
      }

      handler?.removeCallbacks { previewRestarter() }
      handler?.postDelayed({ previewRestarter() }, 1000)
    }
  }

  /**
   * Starts a focus request that ends in callback.onResult. With continuous focus the mode is made
   * continuous-picture and success is reported after 1 ms with no autofocus. Otherwise the focus
   * and metering areas are set and autofocus is posted after 100 ms.
   */
  override fun setCallback(callback: FeatureCallback) {
    if (released) {
      return
    }
    val session = controller?.session
    if (session != null && session.useContinuousFocus()) {
      val focusMode = camera?.getParameters()?.getFocusMode()
      if (focusMode != "continuous-picture") {
        applyParameters { applyContinuousFocus(it) }
      }
      handler?.postDelayed({ callback.onResult(this, true) }, 1L)
      return
    }
    val focusSession = controller?.session
    if (focusSession != null && focusSession.refreshFocusMode()) {
      // The default mode is written second, so it is the one left on the camera.
      applyParameters { applySelectedFocus(it) }
      applyParameters { applyDefaultFocus(it) }
    }
    if (!released) {
      updateFocusAndMetering(true)
      val focusTask = { applyFocus(callback) }
      if (controller!!.session!!.useDelayedAutoFocus()) {
        handler?.postDelayed({ focusTask() }, 100L)
      } else {
        handler?.postDelayed({ focusTask() }, 100L)
      }
    }
  }

  /**
   * The cast throws if no camera is open.
   */
  fun requireCamera(): CommonCamera {
    return camera as CommonCamera
  }

  fun setModelName(name: String?) {
    modelName = name
  }

  /**
   * True only when the current compensation index equals the device maximum, for example 3 of 3;
   * false with no camera.
   */
  override fun isSupported(): Boolean {
      val parameters = camera?.getParameters()
      return parameters != null &&
        parameters.getExposureCompensation() == parameters.getMaxExposureCompensation()
    }

  /**
   * Writes device-specific keys, mostly only when the device already lists them, so unknown keys
   * are never added. Order matters, because later writes replace earlier ones. For example,
   * "sharpness" may become "low", then "0" if max-sharpness exists, then the session's sharpness,
   * then sharpnessOverride unless that is -999. Flash mode and the HDR scene are applied last.
   */
  fun applyDeviceParameters(parameters: CommonCamera.Parameters) {
    parameters.setJpegQuality(100)
    val bundle = controller!!.session!!.extraParameters()
    // Only keys the device already reports are copied. Bundle.getString returns null for a value
    // that is not a String, and the !! then throws.
    for (key in bundle.keySet()) {
      val value = bundle.getString(key)!!
      if (parameters.get(key) != null) {
        parameters.set(key, value)
      }
    }
    if (parameters.get("phase-af") != null) {
      parameters.set("phase-af", "on")
    }
    if (parameters.get("mtk-cam-mode") != null) {
      parameters.set("mtk-cam-mode", "1")
    }
    if (parameters.get("fb-extreme-beauty") != null) {
      parameters.set("fb-extreme-beauty", "false")
    }
    // Phase AF is also turned on when its list of values contains "on".
    if (parameters.get("phase-af-values") != null) {
      if (parameters.get("phase-af-values")!!.contains("on")) {
        parameters.set("phase-af", "on")
      }
    }
    if (controller!!.session!!.useZsl() && parameters.get("zsl") != null) {
      parameters.set("zsl", "on")
    }
    if (parameters.get("metering") != null && parameters.get("metering-value") != null) {
      if (parameters.get("metering-value")!!.contains("matrix")) {
        parameters.set("metering", "matrix")
      }
    }
    if (controller!!.session!!.useZsd() && parameters.get("zsd-mode") != null) {
      parameters.set("zsd-mode", "on")
    }
    // Overrides are written even for keys the device does not list, and each key and value is cast
    // to String.
    val overrides = controller?.session?.parameterOverrides()
    if (overrides != null) {
      for (entry in overrides.entries) {
        parameters.set(entry.key as String, entry.value as String)
      }
    }
    val session = controller?.session
    // Denoise is turned off unless the session keeps it, and only when "denoise-off" is in the
    // values list.
    if ((session == null || !session.keepDenoise()) && parameters.get("denoise-values") != null) {
      if (parameters.get("denoise-values")!!.contains("denoise-off")) {
        parameters.set("denoise", "denoise-off")
      }
    }
    // Sharpening and smoothing are set to the device's minimum when it gives one.
    if (parameters.get("fb-sharp") != null) {
      val sharpMin = parameters.get("fb-sharp-min")
      if (sharpMin != null) {
        parameters.set("fb-sharp", sharpMin)
      }
    }
    if (parameters.get("fb-smooth-level") != null) {
      val smoothMin = parameters.get("fb-smooth-level-min")
      if (smoothMin != null) {
        parameters.set("fb-smooth-level", smoothMin)
      }
    }
    if (parameters.get("sharpness") != null && parameters.get("sharpness-values") != null) {
      if (parameters.get("sharpness-values")!!.contains("low")) {
        parameters.set("sharpness", "low")
      }
    }
    if (parameters.get("sharpness") != null && parameters.get("max-sharpness") != null) {
      parameters.set("sharpness", "0")
    }
    if (parameters.get("edge") != null && parameters.get("edge-values") != null) {
      if (parameters.get("edge-values")!!.contains("low")) {
        parameters.set("edge", "low")
      }
    }
    if (controller!!.session!!.useLowContrast() && parameters.get("contrast-values") != null) {
      if (parameters.get("contrast-values")!!.contains("low")) {
        parameters.set("contrast", "low")
      }
    }
    val sharpness = controller!!.session!!.sharpness()
    if (sharpness != null) {
      parameters.set("sharpness", sharpness.toInt())
    }
    if (controller!!.session!!.sharpnessOverride() != -999) {
      parameters.set("sharpness", controller!!.session!!.sharpnessOverride())
    }
    applyFlashMode(parameters)
    // HDR is used only when the controller wants it and the device lists an "hdr" scene mode.
    if (controller!!.isHdr && parameters.getSupportedSceneModes().contains("hdr")) {
      parameters.setSceneMode("hdr")
    }
  }

  /**
   * Restarts preview after a still, decides whether focus was acceptable, and passes the image to
   * controller.openSession in one of three ways: the preview buffer, a cropped JPEG region, or raw
   * data. capturing is cleared first so another capture can start. Null data or isStarted ends it
   * before preview restarts.
   */
  override fun onPictureTaken(data: ByteArray?, camera: CommonCamera) {
    capturing = false
    if (data == null || isStarted) return
    // Saved so onStart can restore it later.
    previewFrameRate = camera.getParameters().getPreviewFrameRate()
    // The flash is switched off after the shot only if the controller's flash is on and it has not
    // been paused.
    val flashOff = controller!!.isFlashOn && flashEnabled
    applyParameters { applyFlashOff(flashOff, it) }
    camera.setPreviewCallbackWithBuffer(this)
    camera.startPreview()
    updateFocusAndMetering(true)
    // Starts as true; each reading the device provides can only set it to false.
    var zoomIsGood = true
    // A focus scale above the session maximum fails the check; a value that cannot be parsed
    // counts as good.
    val focusScaleS = camera.getParameters().get("cur-focus-scale")
    if (focusScaleS != null) {
      zoomIsGood = try {
        focusScaleS.toInt() <= controller!!.session!!.maxFocusScale()
      } catch (e: Exception) {
        true
      }
    }

    // A diopter below the session minimum fails; an unparsable value is ignored and focusDiopter
    // keeps its last value.
    val focusDiopterS = camera.getParameters().get("cur-focus-diopter")
    if (focusDiopterS != null) {
      try {
        focusDiopter = focusDiopterS.toFloat()
        if (focusDiopterS.toFloat() < controller!!.session!!.minFocusDiopter()) {
          zoomIsGood = false
        }
      } catch (e: Exception) {

      }
    }

    if (savedLensPosition != 0) {
      try {
        if (savedLensPosition < controller!!.session!!.minLensPosition()) {
          zoomIsGood = false
        }
      } catch (x: Exception) {

      }
    }

    if (focusValue != 1000) {
      if (focusValue < controller!!.session!!.minFocusValue()) {
        zoomIsGood = false
      }
    }


    // The maximum check is skipped when the session's maximum is 999, and the minimum check when
    // its minimum is 0.
    val manualFocusStr = camera.getParameters().get("manual-focus-position")
    if (manualFocusStr != null) {
      try {
        if (controller!!.session!!.maxManualFocusPosition() != 999) {
          if (manualFocusStr.toInt() > controller!!.session!!.maxManualFocusPosition()) {
            zoomIsGood = false
          }
        }
      } catch (e: Exception) {

      }
      try {
        if (controller!!.session!!.minManualFocusPosition() != 0) {
          if (manualFocusStr.toInt() < controller!!.session!!.minManualFocusPosition()) {
            zoomIsGood = false
          }
        }
      } catch (e: Exception) {

      }
    }
    // Skipped when the session's maximum distance is 999.0; otherwise the middle of the three
    // reported distances must not exceed it.
    if (controller!!.session!!.maxFocusDistance() != 999.0f) {
      try {
        val distances = floatArrayOf(0f, 0f, 0f)
        camera.getParameters().getFocusDistances(distances)
        if (distances[1] > controller!!.session!!.maxFocusDistance()) {
          zoomIsGood = false
        }
      } catch (ee: Exception) {

      }
    }

    camera.getParameters().getPictureFormat()
    val buffer = previewBuffer!!
    val session = controller?.session
    // Preview capture hands over the preview buffer rather than the picture data, at the preview
    // size. EXIF, focus gating and cropping are all skipped, and the buffer is requeued at once.
    if (session != null && session.usePreviewCapture()) {
      val frame = object : ImageHolder {
        override fun getBuffer(): ByteBuffer {
          return ByteBuffer.wrap(buffer)
        }

        override fun getSize(): IntSize {
          return controller!!.previewSize!!
        }

        override fun orientation(): Int {
          return sensorOrientation
        }

        override fun close() {
        }

        override fun getBitmap(): Bitmap? {
          return null
        }

        override fun getBufferStride(): Int {
          return 0
        }

        override fun getJpegDecodeRegion(): Rect? {
          return null
        }

        override fun getUVBuffer(): ByteBuffer? {
          return null
        }

        override fun getUbufferStride(): Int {
          return 0
        }

        override fun getVBuffer(): ByteBuffer? {
          return null
        }

        override fun getVbufferStride(): Int {
          return 0
        }

        override fun hasBitmap(): Boolean {
          return false
        }

        override fun hasJPEG(): Boolean {
          return false
        }

        override fun isDistanceValid(): Boolean {
          return true
        }
      }

      controller!!.openSession(SettableFuture.create<ImageHolder>().apply { set(frame) }, this@CameraController)
      camera.addCallbackBuffer(previewBuffer)
      return
    }
    // Only JPEG pictures get EXIF parsing and a region decode; other formats fall through to the
    // raw holder at the end.
    val jpegPicture = (camera.getParameters().getPictureFormat() == ImageFormat.JPEG)

    if (jpegPicture) {
      // Priority is raised for the EXIF work and restored before the decode is queued.
      ThreadPriorityManager.instance.boostThreadPriority()

      // EXIF is parsed only when the session has no ISO reader. A missing value, or one with a
      // zero part, throws MetadataException. That throw is caught below and skips applyFocus and
      // onExifRead.
      if (controller!!.session!!.isoReader() == null) {
        try {
          val jpg = ImageMetadataReader.readMetadata(BufferedInputStream(ByteArrayInputStream(data)))
          val dirs = jpg.directories
          val buff = StringWriter()
          buff.write("\n")
          for (dir in dirs) {
            for (tag in (dir as Directory).tags) {
              val directoryName = tag.directoryName
              val tagName = if (tag.hasTagName()) tag.tagName else tag.tagTypeHex
              // Tags named "User Comment" are left out of captureMetadata.
              if (tagName != "User Comment") {
                buff.write(directoryName)
                buff.write("-")
                buff.write(tagName)
                buff.write(":")
                buff.write(tag.description)
                buff.write("\n")
              }
            }
          }
          // The focus value and lens position are appended after the EXIF tags.
          buff.append("getFocusValue:$focusValue" + "\n")
          buff.append("semLensPositionCurrent:$lensPosition" + "\n")

          captureMetadata = buff.toString()

          val dir = jpg.getFirstDirectoryOfType(ExifSubIFDDirectory::class.java)
          val iso = dir.getInt(ExifSubIFDDirectory.TAG_ISO_EQUIVALENT)
          val exposureTime = dir.getRational(ExifSubIFDDirectory.TAG_EXPOSURE_TIME)
          if (exposureTime == null || exposureTime.numerator == 0L || exposureTime.denominator == 0L) {
            throw MetadataException("fuck")
          }
          controller?.applyFocus(iso, exposureTime.toFloat(), 0f)
          controller!!.session!!.onExifRead()
        } catch (e: ImageProcessingException) {
          e.printStackTrace()
        } catch (e: IOException) {
          e.printStackTrace()
        } catch (e: MetadataException) {
          e.printStackTrace()
        }
      }

      // When a focus check failed, the controller is told and the session decides whether the shot
      // is still accepted; otherwise it is accepted.
      val noAF = if (!zoomIsGood) {
        controller!!.notifyOutOfFocus()
        controller!!.session!!.acceptOutOfFocus()
      } else {
        true
      }
      val previewSize = controller!!.previewSize
      val zoomRatio = controller!!.zoomRatio
      val w = previewSize!!.width
      val h = previewSize.height

      // The crop is offset = zoomRatio × h − w/2, clamped to the range 0 to h−w. Example: w=1080
      // and h=1920 give 1380 at zoom 1.0, which is clamped to 840; zoom 0.5 gives 420.
      val offset = zoomRatio * h - w / 2
      val crop = if (offset > 0.0) {
        if (offset < h - w) offset.toInt() else h - w
      } else {
        0
      }

      ThreadPriorityManager.instance.restoreThreadPriority()
      // The decode runs on the single executor thread, so this callback returns without waiting
      // for it.
      executor.submit(Runnable {
        decodeAndSaveRegion(crop, previewSize, true, data, camera, noAF)
      })
      return

    }
    // Non-JPEG data is wrapped as is, at the preview size, with no focus gating or crop.
    val frame = object : ImageHolder {
      override fun getBuffer(): ByteBuffer {
        return ByteBuffer.wrap(data)
      }

      override fun getSize(): IntSize {
        return controller!!.previewSize!!
      }

      override fun orientation(): Int {
        return sensorOrientation
      }

      override fun close() {
      }

      override fun getBitmap(): Bitmap? {
        return null
      }

      override fun getBufferStride(): Int {
        return 0
      }

      override fun getJpegDecodeRegion(): Rect? {
        return null
      }

      override fun getUVBuffer(): ByteBuffer? {
        return null
      }

      override fun getUbufferStride(): Int {
        return 0
      }

      override fun getVBuffer(): ByteBuffer? {
        return null
      }

      override fun getVbufferStride(): Int {
        return 0
      }

      override fun hasBitmap(): Boolean {
        return false
      }

      override fun hasJPEG(): Boolean {
        return false
      }

      override fun isDistanceValid(): Boolean {
        return true
      }
    }

    controller!!.openSession(SettableFuture.create<ImageHolder>().apply { set(frame) }, this@CameraController)
    camera.addCallbackBuffer(previewBuffer)
  }

  /**
   * Decodes a w×w square out of the JPEG and opens a session with it on the camera handler. At 90
   * degrees the square starts crop pixels from the left; otherwise it is taken from the opposite
   * end. Example: w=1080, h=1920, crop=840 gives Rect(840,0,1920,1080) at 90 and
   * Rect(0,0,1080,1080) otherwise.
   */
  private fun decodeAndSaveRegion(
    crop: Int,
    size: IntSize,
    jpeg: Boolean,
    data: ByteArray,
    camera: CommonCamera,
    noAF: Boolean
  ) {
    ThreadPriorityManager.instance.boostThreadPriority()
    val timeStamp = System.currentTimeMillis()
    val source = if (sensorOrientation == 90) {
      Rect(crop, 0, size.width + crop, (size.width))
    } else {
      Rect(size.height - crop - size.width, 0, size.height - crop, (size.width))
    }
    if (jpeg) {
      val decoder =
        try {
          BitmapRegionDecoder.newInstance(data, 0, data.size, true)
        } catch (e: IOException) {
          null
        }

      val options = BitmapFactory.Options().apply {
        inSampleSize = 1
        inJustDecodeBounds = false
        inPreferQualityOverSpeed = false
        inScaled = false
      }
      val bitmap = decoder!!.decodeRegion(source, options)
      // The decoder is recycled once the region bitmap exists; the bitmap does not depend on it.
      decoder.recycle()

      // The session is opened and the preview buffer requeued on the camera handler, not on the
      // executor thread.
      handler?.post {
        run {
          val decodedFrame = DecodedFrame(
            timeStamp,
            size,
            data,
            bitmap,
            source,
            this@CameraController,
            noAF
          )
          controller!!.openSession(SettableFuture.create<ImageHolder>().apply { set(decodedFrame) }, this@CameraController)
          camera.addCallbackBuffer(previewBuffer)
        }
      }
    } else {
      handler?.post {
        run {
          val decodedFrame = RawFrame(
            size,
            data,
            this@CameraController,
            source,
            noAF
          )
          controller!!.openSession(SettableFuture.create<ImageHolder>().apply { set(decodedFrame) }, this@CameraController)
          camera.addCallbackBuffer(previewBuffer)
          if (controller!!.isFlashOn && flashEnabled) {
            applyParameters { applyFlashMode(it) }
          }
        }
      }
    }
    ThreadPriorityManager.instance.restoreThreadPriority()
  }

  /**
   * Applies the selected focus mode on the first frame and the flash mode once per unlock. After
   * the 500 ms window, each frame is wrapped and given to controller.processImage. Before that the
   * buffer is requeued at once. The holder wraps previewBuffer, the only buffer ever queued, so it
   * is the array the camera just filled.
   */
  override fun onPreviewFrame(data: ByteArray?, camera: CommonCamera) {
    if (!released) {
      if (firstFrame) {

        applyParameters { applyPreviewFocusMode(it) }
        firstFrame = false
      }

      if (!focusLocked && flashEnabled) {
        applyParameters { applyFlashFromState(it) }
        focusLocked = true
      }

      if (System.currentTimeMillis() - lastFrameTime >= 500L) {
        val buffer = previewBuffer
        controller!!.processImage(object : ImageHolder {
          // Returns the buffer to the camera only when the holder is closed, and not once
          // isStarted is true.
          override fun close() {
            if (!isStarted) {
              this@CameraController.camera?.addCallbackBuffer(buffer)
            }
          }

          override fun getBuffer(): ByteBuffer {
            sync()
            return ByteBuffer.wrap(buffer!!)
          }

          override fun getBufferStride(): Int {
            // The picture height rounded up to a multiple of 16, for example 1080 becomes 68 × 16
            // = 1088.
            return ceil(controller!!.pictureSize!!.height / 16.0).toInt() * 16
          }

          override fun getSize(): IntSize {
            return controller!!.pictureSize!!
          }

          override fun orientation(): Int {
            return sensorOrientation
          }

          override fun getBitmap(): Bitmap? {
            return null
          }

          override fun getJpegDecodeRegion(): Rect? {
            return null
          }

          override fun getUVBuffer(): ByteBuffer? {
            return null
          }

          override fun getVBuffer(): ByteBuffer? {
            return null
          }

          override fun hasBitmap(): Boolean {
            return false
          }

          override fun hasJPEG(): Boolean {
            return false
          }

          override fun isDistanceValid(): Boolean {
            return true
          }

          override fun sync() {
          }

        },
          this@CameraController)
        // The buffer is not requeued here; the camera delivers no further frames until close()
        // returns it.
        return
      }
      this@CameraController.camera?.addCallbackBuffer(previewBuffer)
    }
  }

  /**
   * Restores the frame rate saved after a still, once, since the saved value is cleared first.
   */
  override fun onStart() {
    if (!isStarted) {
      val frameRate = previewFrameRate
      if (frameRate != 0) {
        previewFrameRate = 0
        applyParameters { applyPreviewFrameRate(frameRate, it) }
      }
    }
  }

  /**
   * Lets the next preview frame apply the flash mode again.
   */
  override fun unlockFocus() {
    focusLocked = false
  }

  /**
   * Finds the back camera's orientation, checks the device policy, opens the shared camera and
   * configures sizes, zoom, white balance, focus and the preview buffer. Missing resolutions throw
   * to setHandlers, which reports the error.
   */
  private fun initCamera() {
    firstFrame = true
    // The listener is registered on the main thread.
    mainThreadHandler?.post {
      JNIProccessor.getParameterObserver().setListener(this)
    }

    val lastCameraIndex = Camera.getNumberOfCameras() - 1
    if (lastCameraIndex >= 0) {
      // When there are several back cameras, the last one listed sets the orientation.
      for (i in 0..lastCameraIndex) {
        val info = Camera.CameraInfo()
        try {
          Camera.getCameraInfo(i, info)
        } catch (e: SecurityException) {
          e.toString()
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
          sensorOrientation = info.orientation
        }
      }
    }

    try {
      Camera.getCameraInfo(2, Camera.CameraInfo())
    } catch (e: Exception) {
    }

    // The disabled dialog does not stop the method; the process ends only when the dialog is
    // dismissed.
    try {
      val dpm = AppContextHolder.instance.context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
      if (dpm.getCameraDisabled(null))
        showDisabledDialog("")
    } catch (e: Throwable) {
    }

    try {
      camera = CameraController.openCamera()
      lensPosition = 0
      setModelName(cameraMode)
      // Without a camera the controller is released, and the unavailable dialog appears only when
      // there is no controller.
      if (camera == null) {
        controller?.release()
        if (controller == null) {
          showUnavailableDialog("")
        }
        return
      }
    } catch (e: Exception) {
      showUnsupportedDialog(e.message)
      return
    }
    camera!!.setDisplayOrientation(sensorOrientation)
    // The frame limit is the compensation step × 500, for example a 1/6 EV step gives 83.
    setFrameLimit((camera!!.getParameters().getExposureCompensationStep() * 500).toInt())
    val parameters = camera!!.getParameters()
    val settings = SettingsCallback(parameters, this)

    controller!!.chooseResolution(settings)
    if (controller!!.pictureSize == null)
      throw Exception("No Good Resolution")
    // Preview dimensions come from controller.pictureSize and picture dimensions from
    // controller.previewSize, each passed height first. The buffer and stride code also size
    // preview frames from pictureSize.
    parameters.setPreviewSize(controller!!.pictureSize!!.height, controller!!.pictureSize!!.width)
    parameters.setPictureSize(controller!!.previewSize!!.height, controller!!.previewSize!!.width)

    val session = controller?.session
    if (session != null && session.usePreviewCapture()) {
      // The target is computed in integer math and matched to the nearest entry in "zoom-ratios".
      // Example: a target of 185 against "100,150,200" picks 200, so the zoom index is 2.
      val sizeW = parameters.getSupportedPictureSizes().maxOf { it.getWidth() }
      val targetZoom = sizeW / controller!!.sensorOrientation * 100 / controller!!.pictureSize!!.height
      val zoomRatios = parameters.get("zoom-ratios")!!.split(",").map { it.toInt() }
      val closest = zoomRatios.minByOrNull { abs(it - targetZoom) }!!
      parameters.setZoom(zoomRatios.indexOf(closest))
    }

    // The session's white balance is set right after this and replaces it.
    if (controller!!.isReady) {
      parameters.setWhiteBalance("fluorescent")
    }
    parameters.setWhiteBalance(controller!!.session!!.whiteBalance())

    // The controller's focus mode is used when the device supports it; otherwise the device's
    // current mode is kept.
    focusModeDefault = if (parameters.getSupportedFocusModes().contains(controller!!.focusMode))
      controller!!.focusMode else parameters.getFocusMode()

    chooseFocusMode(parameters)

    SdkUtils.INSTANCE.printTree(parameters.getSupportedPictureFormats(), "PictureFormat")
    camera!!.setParameters(parameters)

    // Sized as width × height × bits per pixel / 8. For example, 1920x1080 at NV21's 12 bits per
    // pixel gives 3,110,400 bytes.
    previewBuffer = ByteArray(controller!!.pictureSize!!.height
      *
      controller!!.pictureSize!!.width
      *
      ImageFormat.getBitsPerPixel(parameters.getPreviewFormat()) / 8)

    // The view size is set on the main thread; without a view the camera is released.
    if (view != null) {
      mainThreadHandler!!.post {
        view!!.setSize(
          controller!!.pictureSize!!.width,
          controller!!.pictureSize!!.height
        )
      }
    } else {
      camera?.release()
    }
  }

  /**
   * Prefers continuous-picture when it is supported and not already the default. Otherwise it
   * takes the first supported mode from focusModes other than the default, and falls back to the
   * default. Example: default "auto" with [auto, macro] supported gives "macro"; default
   * "continuous-picture" with [continuous-picture, auto] gives "auto".
   */
  private fun chooseFocusMode(parameters: CommonCamera.Parameters) {
    focusModeSelected = ""

    if (focusModeDefault != "continuous-picture" &&
      parameters.getSupportedFocusModes().contains("continuous-picture")
    ) {
      focusModeSelected = "continuous-picture"
      return
    }

    for (mode in parameters.getSupportedFocusModes()) {
      if ((mode != focusModeDefault) && focusModes.contains(mode)) {
        focusModeSelected = mode
        break
      }
    }

    focusModeSelected = if (focusModeSelected == "") focusModeDefault else focusModeSelected
  }

  private fun applyDisplayRegion(region: Matrix) {
    view!!.setDisplayRegion(region)
  }

  private fun applyPreviewFrameRate(it: Int, parameters: CommonCamera.Parameters) {
    parameters.setPreviewFrameRate(it)
  }

  private fun applyDefaultFocus(parameters: CommonCamera.Parameters) {
    parameters.setFocusMode(focusModeDefault)
  }

  private fun applySelectedFocus(parameters: CommonCamera.Parameters) {
    parameters.setFocusMode(focusModeSelected)
  }

  private fun applyFocusParameters(parameters: CommonCamera.Parameters) {
    JNIProccessor.getParameterObserver().refresh(parameters)
  }

  private fun applyContinuousFocus(parameters: CommonCamera.Parameters) {
    parameters.setFocusMode("continuous-picture")
  }

  /**
   * Unlike applyFlashMode, this leaves the mode untouched when flash is paused or the controller's
   * mode is unsupported.
   */
  private fun applyFlashAuto(it: CommonCamera.Parameters) {
    val modes = it.getSupportedFlashModes()
    if (flashEnabled && ((modes != null) && modes.contains(controller!!.flashMode))) {
      it.setFlashMode(controller!!.flashMode)
    }
  }

  private fun applyFlashTorch(it: CommonCamera.Parameters) {
    it.setFlashMode("torch")
  }

  private fun applyFlashOn(it: CommonCamera.Parameters) {
    it.setFlashMode("on")
  }

  private fun applyFlashOffParam(it: CommonCamera.Parameters) {
    it.setFlashMode("off")
  }

  private fun applyFlashFromState(it: CommonCamera.Parameters) {
    applyFlashMode(it)
  }

  /**
   * The controller's flash mode is used when the device lists it. Otherwise
   * flash is set to "on".
   */
  fun applyFlashMode(parameters: CommonCamera.Parameters) {
    val modes = parameters.getSupportedFlashModes()
    if ((modes != null) && modes.contains(controller!!.flashMode)) {
      parameters.setFlashMode(controller!!.flashMode)
    } else {
      parameters.setFlashMode("on")
    }
  }

  /**
   * Turns the flash off only when it was on for the shot.
   */
  private fun applyFlashOff(hasFlash: Boolean, it: CommonCamera.Parameters) {
    if (hasFlash) {
      it.setFlashMode("off")
    }
  }

  private fun applyPreviewFocusMode(it: CommonCamera.Parameters) {
    it.setFocusMode(focusModeSelected)
  }

  /**
   * True when the compensation index is at the device minimum or equals the session minimum; false
   * with no camera. Example: device min −6 and session min −4 give true at −4 and false at 0.
   */
  override fun isReady(): Boolean {
      val parameters =
        camera?.getParameters()
      if (parameters != null) {
        if (parameters.getExposureCompensation() != parameters.getMinExposureCompensation()) {
          val exposureCompensation = parameters.getExposureCompensation()
          if (exposureCompensation != controller!!.session!!.minExposureCompensation()) return false
        }
        return true
      }
      return false
    }

  /**
   * Maps the full view rectangle to sensor focus and metering areas through
   * controller.toSensorRect, and writes them with the default focus mode directly, without
   * applyParameters, so it also runs while isStarted.
   */
  private fun updateFocusAndMetering(focusOnly: Boolean = false) {
    val viewRect = Rect(-1000, -1000, 1000, 1000)

    val displayRect = mapRectToDisplay(controller!!.toSensorRect(viewRect, false), viewRect)

    // Small random jitter so repeated focus requests are not ignored as identical
    displayRect.top += (0..1).random(Random)
    displayRect.left += (0..1).random(Random)
    displayRect.bottom += (0..1).random(Random)
    displayRect.right += (0..1).random(Random)

    // The focus area is grown to at least 150 units on each axis. Example: a height of 100 grows
    // by 25 on each side to 150; with integer division a height of 101 grows by 24, to 149.
    if (displayRect.height() < 150) {
      val grow = (150 - displayRect.height()) / 2
      displayRect.top -= grow
      displayRect.bottom += grow
    }
    if (displayRect.width() < 150) {
      val grow = (150 - displayRect.width()) / 2
      displayRect.left -= grow
      displayRect.right += grow
    }

    val meteringRect = mapRectToDisplay(controller!!.toSensorRect(viewRect, true), viewRect)

    // Both areas are given weight 1000.
    val focusArea = CommonCamera.Area.invoke(displayRect, 1000)

    val meteringArea = CommonCamera.Area.invoke(meteringRect, 1000)

    val params = camera?.getParameters()!!

    // Areas are set only when the device supports at least one of that kind.
    if (params.getMaxNumFocusAreas() > 0) {
      params.setFocusAreas(listOf(focusArea))
    }


    params.setFocusMode(focusModeDefault)

    if (params.getMaxNumMeteringAreas() > 0) {
      params.setMeteringAreas(listOf(meteringArea))
    }

    if (params.get("mtk-cam-mode") != null) {
      params.set("mtk-cam-mode", "1")
    }

    camera?.apply {
      setParameters(params)
    }

    if ("publish".lowercase(Locale.getDefault()) == "beta") {
      val p = camera?.getParameters()

      if (p != null) {
        mainThreadHandler?.post { applyFocusParameters(p) }
      }
    }
  }

  /**
   * At 90 degrees the rectangle is used as it is; otherwise it is mirrored horizontally inside the
   * view rectangle. Example: with the view from −1000 to 1000, left −200 and right 600 become −600
   * and 200.
   */
  private fun mapRectToDisplay(sensorOrientationRect: Rect, viewRect: Rect): Rect {
    return if (sensorOrientation == 90) {
      sensorOrientationRect
    } else {
      Rect(
        viewRect.right - sensorOrientationRect.right + viewRect.left,
        sensorOrientationRect.top,
        viewRect.right - (sensorOrientationRect.left - viewRect.left),
        sensorOrientationRect.bottom
      )
    }
  }

  /**
   * Steps down one index only when that stays at or above both the device minimum and the session
   * minimum, and always returns true. Example: with device min −12 and session min −4, a value of
   * −4 stays as it is.
   */
  private fun decreaseExposure(
    parameters: CommonCamera.Parameters
  ): Boolean {
    if (parameters.getExposureCompensation() - 1 >= parameters.getMinExposureCompensation()
      && parameters.getExposureCompensation() - 1 >= controller!!.session!!.minExposureCompensation()
    ) {
      parameters.setExposureCompensation(
        parameters.getExposureCompensation() - 1
      )
    }
    return true
  }

  /**
   * Always returns true, even when compensation was already 0.
   */
  private fun resetExposure(
    parameters: CommonCamera.Parameters
  ): Boolean {
    if (parameters.getExposureCompensation() != 0) {
      parameters.setExposureCompensation(0)
    }
    return true
  }

  /**
   * Returns true only when it stepped; at the device maximum it changes nothing.
   */
  private fun increaseExposure(
    parameters: CommonCamera.Parameters
  ): Boolean {
    if (parameters.getExposureCompensation() + 1 <= parameters.getMaxExposureCompensation()
    ) {
      parameters.setExposureCompensation(
        parameters.getExposureCompensation() + 1
      )
      return true
    }
    return false
  }

  /**
   * FocusCallback receives the caller's callback; if autoFocus throws, failure is reported at
   * once.
   */
  private fun applyFocus(focus: FeatureCallback) {
    try {
      camera!!.autoFocus(FocusCallback(this@CameraController, focus))
    } catch (e: Throwable) {
      focus.onResult(this@CameraController, false)
    }
  }

  /**
   * Returns true whenever more than 500 ms have passed since the last check. Otherwise the result
   * depends on "pdaf_defocus": true when its absolute value is at most 1, or when the key is
   * missing or cannot be parsed. Example: "-3" within the window gives false.
   */
  override fun isRunning(): Boolean {
      if (System.currentTimeMillis() - lastPreviewCheckTime > previewCheckIntervalMs) {
        lastPreviewCheckTime = System.currentTimeMillis()
        return true
      }
      val parameters = camera?.getParameters()
      val defocus = parameters?.get("pdaf_defocus")
      if (defocus != null) {
        val defocusAbs = try {
          abs(defocus.toInt())
        } catch (e: Exception) {
          return true
        }
        return defocusAbs <= 1
      }
      return true
    }

  /**
   * Marks the controller released, so callbacks and restarts stop. It shuts down the executor,
   * which lets queued decodes finish, then stops preview and releases the camera. Each teardown
   * stage is in its own try.
   */
  override fun start() {
    super.start()
    released = true
    executor.shutdown()
    if (camera != null) {
      try {
        previewSubscription?.unsubscribe()
        camera?.setPreviewCallback(null)
        camera?.stopPreview()
        camera?.setPreviewTexture(null)
        if (Build.MODEL == "D5102") camera?.unlock()
      } catch (ignored: Exception) {
      }
      try {
        camera?.release()
      } catch (ignored: Exception) {
      }
    }
  }

  fun finalize() {
  }

  /**
   * Converts CommonCamera.Size values to IntSize for SdkUtils.mapAll.
   */
  inner class SizeMapper : SdkUtils.Mapper {
    /**
     * Any argument that is not a CommonCamera.Size fails the cast and throws.
     */
    override fun map(o: Any?): Any? {
      return toSize(o as CommonCamera.Size)
    }

    fun toSize(size: CommonCamera.Size): IntSize {
      return IntSize(size.getWidth(), size.getHeight())
    }
  }

}
