package app.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import app.sytetix.config.ValueProvider
import config.SdkClient
import startup.ContextInitializer

/**
 * Sends, in the background, the scan reports recorded while the SDK's server was out of reach,
 * then stops. Its client is built as identify builds the scanner's: the same history, and the
 * vendor identify keeps under "app_name" in the control preferences (it may run in a process where
 * identify has not).
 */
open class RpcUploadService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ContextInitializer.initialize(this)
        val vendor = getSharedPreferences("com.infotoo.sytetix.control", Context.MODE_PRIVATE).getString("app_name", null).orEmpty()
        SdkClient(applicationContext, "com.infotoo.sytetix.history", ValueProvider { "" }, vendor).submitPendingReports()
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
