package org.zenleza.realbarcode.fragment

import callback.LoadCallback
import android.view.View
import android.widget.ProgressBar

/**
 * Hides a page's spinner once Picasso has loaded its image.
 */
class ProgressCallback(private val bar: ProgressBar): LoadCallback {
    override fun onError(e: Exception?) {}
    override fun onSuccess() {
        bar.visibility = View.GONE
    }
}
