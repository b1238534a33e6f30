/*
 * Wraps a base presenter fragment around a shared SDK session. The companion keeps process-wide
 * state: identify resolves an SdkContext from an identifier, stores its customer name, builds a
 * new SdkClient and checks the network on a worker thread, then delivers an IdentifierStatus on
 * the UI thread. Each fragment installs a CalibrationFragment presenter and a ScanRelay capture
 * listener. ScanRelay plays feedback, shows dialogs or rewrites results, forwards them to the
 * app's ScanCallback, and records and uploads each capture on its own thread. A vendor name must
 * be set before onCreate, because startSdk throws without one, and requireSdk throws until
 * identify has created the client.
 */
package app.lordevio

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import config.SdkClient
import app.sytetix.config.SdkContext
import app.sytetix.config.SdkContextRegistry
import config.Strings
import app.sytetix.config.ValueProvider
import niska.sdk.internal.AlternateCalibrationDialog
import niska.sdk.internal.BasePresenterFragment
import niska.sdk.internal.CalibrationFragment
import niska.sdk.internal.AppContextHolder
import niska.sdk.internal.BarcodeProcessingResult
import niska.sdk.internal.DingDingAndVibrateManager
import niska.sdk.internal.JNIProccessor
import niska.sdk.internal.PlainCalibrationDialog
import startup.ContextInitializer
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Locale

class ScanFragment : BasePresenterFragment() {
    companion object {
        /**
         * Shared by every ScanFragment: vendor is written by identify or restored in onCreate, and
         * sdk is replaced on each successful identify.
         */
        private var vendor: String? = null
        private var sdk: SdkClient? = null

        private var identifierStatus: ErrorListener? = null
        var status: ErrorListener?
            set(value) {
                this.identifierStatus = value
            }
            get() = this.identifierStatus

        /**
         * Public view of vendor; startSdk passes it to the presenter and onSaveInstanceState saves
         * it.
         */
        var vendorName: String?
            set(value) {
                this.vendor = value
            }
            get() = this.vendor

        private fun nullOutput(m: ScanFragment): Nothing? {
            return null
        }

        /**
         * Runs on the worker thread that identify starts, and posts each outcome with
         * runOnUiThread so onFinished runs on the main thread. Terminated maps to
         * AppNotUpdateToDate, NoNetwork and BadNetwork to IdentiferNoNetwork, and any other result
         * to IdentifierOK. When isCheckUpdate is false, the result is IdentifierOK with no network
         * call.
         */
        private fun checkIdentifier(context: Activity, ctx: SdkContext, onFinished: (IdentifierStatus) -> Unit) {
            val bundle: Bundle = Bundle()

            try {
                if (ctx.isCheckUpdate) {
                    val res = sdk!!.checkNetwork()
                    if (res == SdkClient.NetworkResult.Terminated) {
                        val task = Runnable() { notifyTerminated(onFinished) }
                        context.runOnUiThread(task)
                        return
                    }

                    if (res == SdkClient.NetworkResult.NoNetwork) {
                        val task = Runnable() { notifyNoNetwork(onFinished) }
                        context.runOnUiThread(task)
                        return
                    }

                    if (res == SdkClient.NetworkResult.BadNetwork) {
                        val task = Runnable() { notifyBadNetwork(onFinished) }
                        context.runOnUiThread(task)
                        return
                    }

                    val task = Runnable() { notifyNetworkOk(onFinished) }
                    context.runOnUiThread(task)

                    // Runs after IdentifierOK has been posted, so the caller may already be
                    // continuing while failed reports are resent on this worker thread.
                    sdk?.resendFailedReports()
                } else {
                    val task = Runnable() { notifyNoCheck(onFinished) }
                    context.runOnUiThread(task)
                }
            } catch (e: Exception) {
                val stringWriter = StringWriter()
                e.printStackTrace(PrintWriter(stringWriter))
                // Exception text is matched case-insensitively, with terminated tested first. A
                // message such as License Expired maps to AppHasUpdate, one containing both words
                // maps to AppNotUpdateToDate, and a null message or any other text maps to
                // IdentiferNoNetwork.
                if (e.message != null && e.message!!.lowercase(Locale.getDefault()).contains("terminated")) {
                    context.runOnUiThread { notifyTerminatedError(onFinished) }
                } else if (e.message != null && e.message!!.lowercase(Locale.getDefault()).contains("expired")) {
                    context.runOnUiThread { notifyExpiredError(onFinished) }
                } else {
                    context.runOnUiThread { notifyOtherError(onFinished) }
                }
            }
        }

        private fun notifyTerminated(onFinished: (IdentifierStatus) -> Unit) {
            onFinished(IdentifierStatus.AppNotUpdateToDate)
        }

        private fun notifyNoNetwork(onFinished: (IdentifierStatus) -> Unit) {
            onFinished(IdentifierStatus.IdentiferNoNetwork)
        }

        /**
         * BadNetwork is reported to the caller the same way as NoNetwork.
         */
        private fun notifyBadNetwork(onFinished: (IdentifierStatus) -> Unit) {
            onFinished(IdentifierStatus.IdentiferNoNetwork)
        }

        private fun notifyNetworkOk(onFinished: (IdentifierStatus) -> Unit) {
            onFinished(IdentifierStatus.IdentifierOK)
        }

        private fun notifyNoCheck(onFinished: (IdentifierStatus) -> Unit) {
            onFinished(IdentifierStatus.IdentifierOK)
        }

        private fun notifyTerminatedError(onFinished: (IdentifierStatus) -> Unit) {
            onFinished(IdentifierStatus.AppNotUpdateToDate)
        }

        private fun notifyExpiredError(onFinished: (IdentifierStatus) -> Unit) {
            onFinished(IdentifierStatus.AppHasUpdate)
        }

        private fun notifyOtherError(onFinished: (IdentifierStatus) -> Unit) {
            onFinished(IdentifierStatus.IdentiferNoNetwork)
        }

        /**
         * Errors from ContextInitializer are ignored. An unknown identifier calls onFinished with
         * IdentiferExpired at once, on the caller's thread. A known one sets up the session and
         * reports later from the UI thread.
         */
        fun identify(context: Activity, identifier: String, onFinished: (IdentifierStatus) -> Unit) {
            try {
                ContextInitializer.initialize(context)
            } catch (_: Exception) {

            }

            AppContextHolder.instance.setContext(context)
            JNIProccessor.initialize()

            val ctx = SdkContextRegistry.INSTANCE.getByIdentifier(identifier)
            if (ctx != null) {
                ScanFragment.vendorName = ctx.getCustomerName()
                // Copied into the processor's global config; onCaptureFinished reads it on each
                // capture to decide whether results bypass recording.
                JNIProccessor.getInstance().mConfig.infoOnly = ctx.infoOnly
                val prefs = context.getApplication()
                    .getSharedPreferences("com.infotoo.sytetix.control", 0)
                val writer = prefs.edit()
                writer.putString("app_name", ScanFragment.vendorName)
                writer.apply()
                sdk = SdkClient(
                    context.applicationContext,
                    "com.infotoo.sytetix.history",
                    DefaultNameProvider(),
                    ScanFragment.vendorName!!
                )
                val task = Runnable() { checkIdentifier(context, ctx, onFinished) }
                Thread(task).start()
            } else {
                onFinished(IdentifierStatus.IdentiferExpired)
            }
        }

        /**
         * mode is private and never assigned here, so trackingMode always yields Global;
         * globalMode is a separate, settable value.
         */
        object AnalyticsConfig {
            private var mode: ServerRegion = ServerRegion.Default
            private var id: String = "UA-00000000-0"
            var globalMode: ServerRegion = ServerRegion.Global

            val trackingMode: ServerRegion
                get() = if (mode == ServerRegion.Default) ServerRegion.Global else mode
            val trackingId: String
                get() = id
        }
    }

    /**
     * The app's callback; while it is null, relayed events are dropped.
     */
    private var listener: ScanCallback? = null

    /**
     * The first onResume after construction is skipped; each later one submits pending reports,
     * for example after a pause and return.
     */
    private var skipResume = true

    /** Sounds and vibrates on each capture result; made in onCreate, once the fragment has a context. */
    private var ding: DingDingAndVibrateManager? = null

    fun setListener(lis: ScanCallback) {
        this.listener = lis
    }

    /**
     * Capture listener given to the presenter. Plain events are forwarded to listener, but onStart
     * and onFinish cast it to ActionListener, so a listener passed to setListener must also
     * implement that interface or the cast throws.
     */
    private inner class ScanRelay : ScanCallback, ActionListener {

        override fun onLoad() {
            this@ScanFragment.listener?.onLoad()
        }

        override fun onCameraNotAvaliable() {
            this@ScanFragment.listener?.onCameraNotAvaliable()
        }

        override fun onInformation(result: ProductInfo) {
            this@ScanFragment.listener?.onInformation(result)
        }

        override fun onStart() {
            val listener = this@ScanFragment.listener as ActionListener?
            listener?.onStart()
        }

        override fun onFinish() {
            val listener = this@ScanFragment.listener as ActionListener?
            listener?.onFinish()
        }

        private fun dismissDialog(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        /**
         * resumeCommand runs from the dismiss listeners, so it runs however the alert closes: its
         * OK button, the back key or a tap outside.
         */
        private fun runAfterDismiss(message: Runnable, dialog: DialogInterface) {
            message.run()
        }

        private fun dismissDialogAlt(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        private fun runAfterDismissAlt(message: Runnable, dialog: DialogInterface) {
            message.run()
        }

        private fun runOnClick(message: Runnable, dialog: DialogInterface, which: Int) {
            message.run()
        }

        private fun runOnClickAlt(message: Runnable, dialog: DialogInterface, which: Int) {
            message.run()
        }

        /**
         * Shows Strings.suspendedMessage; the runnable passed in runs once the alert is dismissed.
         */
        private fun showMessage(m: ScanFragment, message: Runnable) {
            val dialog: AlertDialog.Builder = AlertDialog.Builder(m.context)
            dialog.setMessage(Strings.suspendedMessage)
                .setPositiveButton(
                    Strings.okButton
                ) { dialog: DialogInterface, which: Int -> dismissDialogAlt(dialog, which) }
            val alert = dialog.show()
            alert.setOnDismissListener { dialog: DialogInterface -> runAfterDismissAlt(message, dialog) }
        }

        /**
         * In infoOnly mode the result passes straight through and nothing is recorded; otherwise
         * result.info must be a BarcodeProcessingResult.
         */
        override fun onCaptureFinished(result: FullResult, resumeCommand: Runnable) {
            // Feedback plays on every capture, before any branch, including infoOnly and
            // no-connection results.
            this@ScanFragment.ding?.play()
            var alternateDialog: AlternateCalibrationDialog
            var plainDialog: PlainCalibrationDialog

            if (JNIProccessor.getInstance().mConfig.infoOnly) {
                this@ScanFragment.listener?.onCaptureFinished(result, resumeCommand)
            } else {
                val longOutput: JNIProccessor.ProcessorOutput =
                    (result.info as BarcodeProcessingResult).processorOutput

                // No connection: only an alert is shown. The listener gets nothing, nothing is
                // recorded, and scanning resumes when the alert is dismissed.
                if (longOutput.markStatus == "NoConnection") {
                    nullOutput(this@ScanFragment)

                    val dialog: AlertDialog.Builder = AlertDialog.Builder(this@ScanFragment.context)
                    dialog.setMessage(Strings.noConnectionMessage)
                        .setPositiveButton(
                            Strings.okButton
                        ) { dialog: DialogInterface, which: Int ->
                            dismissDialog(
                                dialog,
                                which
                            )
                        }
                    val alert = dialog.show()
                    alert.setOnDismissListener { dialog: DialogInterface -> runAfterDismiss(resumeCommand, dialog) }
                } else {
                    val calibrated = longOutput.calibrated
                    val supported = longOutput.supported
                    // Both flags are stored on the shared client from the inverted processor
                    // values, before the recording thread starts.
                    sdk!!.setNotGradedFlag(!calibrated)
                    sdk!!.setUnsupportedFlag(!supported)
                    val suspendMessage = sdk!!.getPreference(sdk!!.suspendedKey)
                    // The capture counts as suspended only when the stored preference under
                    // suspendedKey equals the key string itself; a missing or different value
                    // means not suspended.
                    val suspended = (sdk!!.suspendedKey == suspendMessage)
                    if (suspended) {
                        // Set before the recording thread below starts, so that thread sees the
                        // flag when it reads longOutput.
                        longOutput.descriptions.put("suspended", true)
                    }
                    // Every capture past the no-connection check is recorded on its own thread,
                    // suspended ones included, while the UI branch below continues.
                    val task = Runnable { processCapture(result, this@ScanFragment) }
                    Thread(task).start()

                    // For a suspended capture the listener receives nothing, only the alert is
                    // shown, and resumeCommand runs when it is dismissed.
                    if (suspended) {
                        showMessage(this@ScanFragment, resumeCommand)
                        return
                    }

                    // Four special barcodeId values replace the result with a synthetic SuperQR
                    // ProductInfo. They differ in the third, sixth and seventh arguments and in
                    // the verdict: too_blur gives TooBlur, and the other three give Unrecognized.
                    if (result.info.barcodeId == "superqr_not_support") {
                        val pi = ProductInfo(
                            MarkType.SuperQR, "", true, null, null, true, true, "4892662846951", 0, null,
                            false, "", null, null, null, null, null, null, null, null
                        )
                        val p = FullResult(pi, VerifyResult.Unrecognized)
                        this@ScanFragment.listener?.onCaptureFinished(p, resumeCommand)
                    } else if (result.info.barcodeId == "superqr_too_blur") {
                        val pi = ProductInfo(
                            MarkType.SuperQR, "", true, null, null, false, false, "4892662846951", 0, null,
                            false, "", null, null, null, null, null, null, null, null
                        )
                        val p = FullResult(pi, VerifyResult.TooBlur)
                        this@ScanFragment.listener?.onCaptureFinished(p, resumeCommand)
                    } else if (result.info.barcodeId == "superqr_not_owned") {
                        val pi = ProductInfo(
                            MarkType.SuperQR, "", false, null, null, false, false, "4892662846951", 0, null,
                            false, "", null, null, null, null, null, null, null, null
                        )
                        val p = FullResult(pi, VerifyResult.Unrecognized)
                        this@ScanFragment.listener?.onCaptureFinished(p, resumeCommand)
                    } else if (result.info.barcodeId == "superqr_unrecognized") {
                        val pi = ProductInfo(
                            MarkType.SuperQR, "", true, null, null, false, false, "4892662846951", 0, null,
                            false, "", null, null, null, null, null, null, null, null
                        )
                        val p = FullResult(pi, VerifyResult.Unrecognized)
                        this@ScanFragment.listener?.onCaptureFinished(p, resumeCommand)
                    } else {
                        // An ordinary TooBlur result is not forwarded; a calibration dialog is
                        // shown instead, the alternate one when markStatus is TooDark.
                        // setCancelable(false) stops the back key or outside taps from closing it,
                        // so its button is the path to resumeCommand.
                        if (result.result == VerifyResult.TooBlur) {
                            if (longOutput.markStatus == "TooDark") {
                                alternateDialog = AlternateCalibrationDialog()
                                alternateDialog.setCancelable(false)
                                alternateDialog.setButtonListener { dialog, which -> runOnClick(resumeCommand, dialog, which) }
                                alternateDialog.show(this@ScanFragment.childFragmentManager, "")
                            } else {
                                plainDialog = PlainCalibrationDialog()
                                plainDialog.setCancelable(false)
                                plainDialog.setButtonListener { dialog, which -> runOnClickAlt(resumeCommand, dialog, which) }
                                plainDialog.show(this@ScanFragment.childFragmentManager, "")
                            }
                        } else {
                            this@ScanFragment.listener?.onCaptureFinished(result, resumeCommand)
                        }
                    }
                }
            }
        }

        /**
         * Runs on a worker thread. It builds the bundle with flag false, overrides the result code
         * for NotActivated captures (-3 when inactive, otherwise -5), records history, then
         * uploads. Any exception is swallowed, including a NullPointerException from bundle!! when
         * sdk is null.
         */
        private fun processCapture(result: FullResult, m: ScanFragment) {
            try {
                val info = result.info

                val longOutput: JNIProccessor.ProcessorOutput =
                    (result.info as BarcodeProcessingResult).processorOutput

                val bundle = sdk?.buildResultBundle(longOutput, false)

                if (result.result == VerifyResult.NotActivated) {
                    if (longOutput.inactive) {
                        bundle?.putString("mark-not-activated", "1")
                        bundle?.putString("result", "-3")
                    } else {
                        bundle?.putString("mark-not-support", "1")
                        bundle?.putString("result", "-5")
                    }
                }

                JNIProccessor.getInstance().setMode(longOutput.getUUID())

                sdk?.recordHistory(longOutput, bundle!!)

                // && binds tighter than ||: this is (NotSyteTix and not notAuthenticate) or
                // Datamatrix. It runs after recordHistory, so only the upload sees "-10".
                if (longOutput.markStatus != null && longOutput.markStatus == "NotSyteTix" && !longOutput.notAuthenticate || info.type == MarkType.Datamatrix) {
                    bundle?.putString("result", "-10")
                    bundle?.putString("id", "1")
                    bundle?.putString("type", "superqr")
                }

                sdk?.uploadBundle(bundle!!)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Presenter installed in init. Each onProcessorOutput builds, records and uploads a bundle on
     * a new thread, passing flag through to buildResultBundle; getCameraSettings throws until
     * identify has created sdk.
     */
    private val callback: CalibrationFragment = object : CalibrationFragment() {
        private fun deliverOutput(output: JNIProccessor.ProcessorOutput, flag: Boolean) {
            val bundle = sdk?.buildResultBundle(output, flag)

            // A null bundle, as when sdk is unset, means nothing is recorded or uploaded.
            if (bundle != null) {
                sdk?.recordHistory(output, bundle)
                sdk?.uploadBundle(bundle)
            }
        }

        override fun onProcessorOutput(output: JNIProccessor.ProcessorOutput, flag: Boolean) {
            Thread { deliverOutput(output, flag) }.start()
        }

        override fun onIdentifierChanged(description: String) {

        }

        override fun getCameraSettings(): SdkClient? {
            return requireSdk()
        }

        override fun readIdentifier(): String {
            return ""
        }
    }

    /**
     * Properties and init blocks run in declaration order, so callback already exists here.
     * captureListener, declared below, is not yet assigned and is attached only in onCreate.
     */
    init {
        callback.setFragment(this)
        this.setPresenter(callback)
    }

    private val captureListener = ScanRelay()

    /**
     * Passes the shared vendor name to the presenter; throws a plain Exception if none has been
     * set.
     */
    fun startSdk() {
        val vendor = ScanFragment.vendor
        if (vendor != null) {
            this.callback.setIdentifier(vendor)
        } else {
            throw Exception("SDK not started!Please call startWithIdentifer")
        }
    }

    /**
     * The capture listener, the feedback manager and the identifier are all set up before
     * super.onCreate, so the base fragment starts with them in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        this.callback.setCaptureListener(this.captureListener)
        this.ding = DingDingAndVibrateManager(context)
        if (savedInstanceState != null) {
            // The restored value replaces the shared vendor; if it is null, startSdk below throws.
            vendor = savedInstanceState.getString("sytetix.vandor", null)

            this.startSdk()

            // Re-runs identify for the restored name with an empty callback, which rebuilds the
            // shared client and processor config.
            if (vendor != null) {
                val ctx = SdkContextRegistry.INSTANCE.getByName(vendor!!)

                if (ctx != null) {
                    identify(this.activity as FragmentActivity, ctx.getId()) { }
                }
            }
        } else {
            this.startSdk()
        }

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View? = super.onCreateView(inflater, container, savedInstanceState)
        // Keeps the display on while this view is attached.
        view?.keepScreenOn = true

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        ding?.release()
    }

    /**
     * Location errors are ignored on both pause and resume, so they never interrupt the lifecycle.
     */
    override fun onPause() {
        super.onPause()

        try {
            sdk?.locationProvider?.startLocating(false, activity)
        } catch (_: Throwable) {
        }
    }

    override fun onResume() {
        super.onResume()

        try {
            sdk?.locationProvider?.startLocating(true, activity)
        } catch (_: Throwable) {
        }

        if (this.skipResume) {
            this.skipResume = false
        } else {
            // Outside the try, so this throws if identify has not created sdk.
            requireSdk().submitPendingReports()
        }
    }

    /**
     * Saved so that onCreate can restore it and re-identify.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("sytetix.vandor", vendor)
        super.onSaveInstanceState(outState)
    }

    /**
     * Throws NullPointerException until identify has created the client.
     */
    fun requireSdk(): SdkClient {
        return sdk!!
    }

    /**
     * ValueProvider that identify hands to each new SdkClient.
     */
    private class DefaultNameProvider : ValueProvider {
        override fun getValue(): String {
            return ""
        }
    }
}
