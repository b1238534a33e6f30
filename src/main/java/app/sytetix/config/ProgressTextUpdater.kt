/*
 * Receives download progress and, when the held app context is an Activity, posts to its UI thread
 * to set the view ResIds.progressText to "bytesRead/contentLength", such as "512/2048".
 */
package app.sytetix.config

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import niska.sdk.internal.AppContextHolder

/**
 *Shows download progress as text in the current activity
 */

class ProgressTextUpdater : ProgressResponseBody.DownloadProgressListener {

    private fun updateProgressText(context: Context, bytesRead: (Long), contentLength: Long) {
        val textView =
                ((context as Activity?)!!.window.findViewById<View>(ResIds.progressText)) as TextView?

        textView?.text = (bytesRead.toString() + "/" + contentLength)
    }

     /**
      * The done flag is ignored, and progress is dropped while the context is not an Activity.
      */
     override fun onProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
        val context: Context? = AppContextHolder.instance.context
        if (context is Activity) {
            context.runOnUiThread {
                updateProgressText(
                    context,
                    bytesRead,
                    contentLength
                )
            }
        }
    }

}
