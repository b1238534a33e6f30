package app.sytetix.config

import app.lordevio.ScanFragment
import com.google.common.util.concurrent.SettableFuture
import java.io.IOException
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * ProbeStatusCallback implements OkHttp's Callback.
 * It completes the future with whether the probe answered with HTTP 200, and reports failures.
 */


class ProbeStatusCallback(holder: Ref.ObjectRef<SettableFuture<Boolean>>) : Callback {

    private val holder = holder

    // If we are successful probing set result to true; else false.
    override fun onResponse(call: Call, response: Response) {
        // Any status other than 200, redirects included, counts as a failed probe. The body is
        // not read, and closing it gives the connection back.
        response.close()
        holder.element!!.set(response.code == 200)
    }

    // If we get an exception set result to false.
    override fun onFailure(call: Call, e: IOException) {
        // The future is completed with false rather than an exception, so waiters never see an
        // error; the listener gets the cause.
        holder.element!!.set(false)
        ScanFragment.status?.onError(e)
    }
}
