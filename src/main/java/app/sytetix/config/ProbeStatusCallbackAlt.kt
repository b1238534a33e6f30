package app.sytetix.config

import app.lordevio.ScanFragment
import com.google.common.util.concurrent.SettableFuture
import java.io.IOException
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Same behaviour as ProbeStatusCallback: 200 gives true, any other status or an I/O failure gives
 * false.
 */
class ProbeStatusCallbackAlt(holder: Ref.ObjectRef<SettableFuture<Boolean>>) : Callback {

    private val holder = holder

    // If we are successful probing set result to true; else false.
    override fun onResponse(call: Call, response: Response) {
        response.close()
        holder.element!!.set(response.code == 200)
    }

    // If we get an exception set result to false.
    override fun onFailure(call: Call, e: IOException) {
        // Waiters only see false; the cause goes to the listener.
        holder.element!!.set(false)
        ScanFragment.status?.onError(e)
    }
}
