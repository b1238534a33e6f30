/*
 * Hides the given progress bar once a Picasso image load succeeds; errors leave it showing.
 */
package org.zenleza.realbarcode.fragment

import com.squareup.picasso.Callback
import android.view.View
import android.widget.ProgressBar

class ProgressCallback(private val bar: ProgressBar): Callback {
    override fun onError(e: Exception?) {}
    override fun onSuccess() {
        bar.visibility = View.GONE
    }
}
