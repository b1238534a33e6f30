package app.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import p.niska.helper.AlternativeService

/** Starts the upload service (the one the manifest declares) on the broadcasts it is registered for. */
open class ServiceStartReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        context.startService(Intent(context, AlternativeService::class.java))
    }
}
