package config

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import app.lordevio.ScanFragment
import app.service.SslConfigProvider
import app.sytetix.config.BundleCodec
import app.sytetix.config.CacheControlInterceptor
import app.sytetix.config.CachingDns
import app.sytetix.config.DeviceSerial
import app.sytetix.config.LocationTracker
import app.sytetix.config.NetworkStatus
import app.sytetix.config.NoProxyFirstSelector
import app.sytetix.config.ProbeStatusCallback
import app.sytetix.config.ProbeStatusCallbackAlt
import app.sytetix.config.ProgressInterceptor
import app.sytetix.config.ProgressRequestBody
import app.sytetix.config.ResponseCallback
import app.sytetix.config.S3UploadParams
import app.sytetix.config.ValueProvider
import com.google.common.util.concurrent.SettableFuture
import androidx.room.Room
import kotlinx.coroutines.runBlocking
import niska.sdk.internal.AppDatabase
import niska.sdk.internal.JNIProccessor
import niska.sdk.internal.JNIProccessorImpl
import niska.sdk.internal.ScanCountDao
import niska.sdk.internal.ScanCountDatabase
import niska.sdk.internal.SdkMarker
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import p.niska.sdk.internal.ScanRecord
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * The SDK's client of its server, the base URL that JNIProccessorImpl hands the processor: the
 * network and status check behind identify, and the scan reports (built from each processor
 * output, recorded in the history database, uploaded S3-style; failed and pending ones are sent
 * again).
 */
class SdkClient(
    private val context: Context,
    historyName: String,
    private val nameProvider: ValueProvider,
    private val vendor: String
) {
    enum class NetworkResult { OK, NoNetwork, BadNetwork, Terminated }

    /** The preference value that marks this app as suspended is this key itself. */
    val suspendedKey = "suspended"

    val locationProvider: LocationTracker? = try {
        LocationTracker.getInstance(context)
    } catch (_: Throwable) {
        null
    }

    val processor: JNIProccessor
        get() = JNIProccessor.getInstance()

    private val control: SharedPreferences = context.getSharedPreferences("com.infotoo.sytetix.control", Context.MODE_PRIVATE)
    private val records: SdkMarker = Room.databaseBuilder(context, AppDatabase::class.java, historyName).build().scanRecordDao()
    private val counts: ScanCountDao = Room.databaseBuilder(context, ScanCountDatabase::class.java, "$historyName.counts").build().scanCountDao()

    /** Whether the last check reached the server; reports recorded without it are pending. */
    @Volatile
    private var online = false
    private var notGraded = false
    private var unsupported = false

    private val client: OkHttpClient = OkHttpClient.Builder()
        .dns(CachingDns())
        .proxySelector(NoProxyFirstSelector())
        .addInterceptor(ProgressInterceptor())
        .addNetworkInterceptor(CacheControlInterceptor())
        .also {
            val (factory, trustManager) = SslConfigProvider.getSslConfig(context)
            it.sslSocketFactory(factory, trustManager)
        }
        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .build()

    private fun url(path: String): String = JNIProccessorImpl.getBaseUrl().trimEnd('/') + "/" + path

    private fun probe(alt: Boolean): Boolean {
        val holder = Ref.ObjectRef<SettableFuture<Boolean>>()
        holder.element = SettableFuture.create()
        val callback: Callback = if (alt) ProbeStatusCallbackAlt(holder) else ProbeStatusCallback(holder)
        client.newCall(Request.Builder().url(url("probe")).build()).enqueue(callback)
        return holder.element.get(TIMEOUT_SECONDS, TimeUnit.SECONDS)
    }

    private fun call(request: Request): Response {
        val future = SettableFuture.create<Response>()
        client.newCall(request).enqueue(ResponseCallback(future))
        return future.get(TIMEOUT_SECONDS, TimeUnit.SECONDS)
    }

    /**
     * The probe tells whether the server is reached; the status check tells how it stands with
     * this vendor. A refusal other than "terminated" is thrown with the server's message.
     */
    fun checkNetwork(): NetworkResult {
        val status = if (probe(false)) NetworkStatus.NetworkOK else NetworkStatus.NetworkFail
        online = status == NetworkStatus.NetworkOK
        if (status == NetworkStatus.NetworkFail) return NetworkResult.NoNetwork
        val response = try {
            call(Request.Builder().url(url("sdk/$vendor/status")).build())
        } catch (e: Exception) {
            return NetworkResult.NoNetwork
        }
        val body = response.use { it.body?.string().orEmpty().trim() }
        if (!response.isSuccessful) {
            if (body.contains("terminated")) return NetworkResult.Terminated
            throw Exception(body)
        }
        // Any other answer did not come from the SDK's server: the network is intercepted.
        val answered = if (body == "ok" || body == suspendedKey) NetworkStatus.NetworkOK else NetworkStatus.NetworkInteceptd
        if (answered == NetworkStatus.NetworkInteceptd) return NetworkResult.BadNetwork
        if (body == suspendedKey) {
            control.edit().putString(suspendedKey, suspendedKey).apply()
        } else {
            control.edit().remove(suspendedKey).apply()
        }
        return NetworkResult.OK
    }

    fun setNotGradedFlag(value: Boolean) {
        notGraded = value
    }

    fun setUnsupportedFlag(value: Boolean) {
        unsupported = value
    }

    fun getPreference(key: String): String? = control.getString(key, null)

    /** The device identity that reports carry: the serial, or the Android id where none is readable. */
    fun loadIdentity() {
        val serial = DeviceSerial.INSTANCE.serial
        if (serial == null || serial == Build.UNKNOWN) {
            DeviceSerial.INSTANCE.serial = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        }
    }

    fun buildResultBundle(output: JNIProccessor.ProcessorOutput, flag: Boolean): Bundle {
        val bundle = Bundle()
        bundle.putString("uuid", output.uuid)
        bundle.putString("result", output.result.toString())
        bundle.putString("type", output.type)
        bundle.putString("id", output.markID)
        bundle.putString("barcode", output.barcodeID)
        bundle.putString("barcode-type", output.barcodeType)
        bundle.putString("mark-status", output.markStatus)
        bundle.putString("date", output.date)
        bundle.putString("request-time", output.requestTime.toString())
        bundle.putInt("sdk-id", output.sdk_id)
        bundle.putString("vendor", vendor)
        bundle.putString("user", nameProvider.value)
        bundle.putString("serial", DeviceSerial.INSTANCE.serial)
        bundle.putString("model", Build.BRAND + "-" + Build.MODEL)
        bundle.putString("not-graded", if (notGraded) "1" else "0")
        bundle.putString("unsupported", if (unsupported) "1" else "0")
        bundle.putString("flag", if (flag) "1" else "0")
        bundle.putString("descriptions", output.descriptions.toString())
        locationProvider?.saveLocationToBundle(bundle)
        return bundle
    }

    /** Keeps the report in the history, pending if the server was not reached, and counts the scan. */
    fun recordHistory(output: JNIProccessor.ProcessorOutput, bundle: Bundle) {
        val record = ScanRecord()
        record.logId = output.uuid
        record.date = output.requestTime
        record.offline = !online
        record.bundle = BundleCodec.encodeBundle(bundle).toByteArray()
        records.insert(record)
        runBlocking { counts.insert(output.markID ?: output.barcodeID ?: "", System.currentTimeMillis()) }
    }

    /** Sends the report; once the server has it, its history record counts as reported. */
    fun uploadBundle(bundle: Bundle) {
        val key = bundle.getString("uuid") ?: UUID.randomUUID().toString()
        if (send(key, BundleCodec.encodeBundle(bundle))) records.setReported(key)
    }

    /** Reports recorded while the server was out of reach; sent off the calling thread. */
    fun submitPendingReports() {
        Thread { sendUnreported(true) }.start()
    }

    /** Reports whose upload failed while the server was reachable. */
    fun resendFailedReports() = sendUnreported(false)

    private fun sendUnreported(offline: Boolean) {
        val unreported = records.getUnreported(offline)
        if (unreported.isEmpty() || !probe(true)) return
        for (record in unreported) {
            if (send(record.logId, String(record.bundle))) records.setReported(record.logId)
        }
    }

    private fun send(key: String, encoded: String): Boolean {
        val config = processor.mConfig
        val params = S3UploadParams(
            config.s3_suffix ?: "reports",
            config.s3_region ?: BundleCodec.region.name.lowercase(),
            config.s3_is_china,
            config.remote_host ?: JNIProccessorImpl.getBaseUrl(),
            key
        )
        val body = ProgressRequestBody(encoded.toRequestBody(TEXT)) { percent -> Log.d(TAG, "upload $key $percent%") }
        return try {
            call(Request.Builder().url(url("upload/${params.ap}/${params.suffix}/${params.uploadId}")).put(body).build())
                .use { it.isSuccessful }
        } catch (e: Exception) {
            ScanFragment.status?.onError(e)
            false
        }
    }

    companion object {
        private const val TAG = "SdkClient"
        private const val TIMEOUT_SECONDS = 10L
        private val TEXT = "text/plain".toMediaType()
    }
}
