package app.sytetix.config

import com.google.common.util.concurrent.SettableFuture
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * ResponseCallback implements OkHttp's Callback.
 * It completes the future with the response, or with the failure.
 */

class ResponseCallback(private val future: SettableFuture<Response>) : Callback {

    override fun onResponse(call: Call, response: Response) {
        // The future now holds the open response, and whoever reads it must close its body.
        future.set(response)
    }

    override fun onFailure(call: Call, e: IOException) {
        // Network failures come out as an exception from the future's get.
        future.setException(e)
    }
}
