/*
 * Shows content from an observable model in a WebView once its state becomes OK, and loads that
 * content's images with Picasso into an auto-flipping ViewFlipper. onCreateView registers a
 * property-change callback on the model and also tries setup at once, so each later change
 * retries. setupView builds content at most once per created view, guarded by viewSetupDone. With
 * several results a bottom-sheet dialog offers one button per key; otherwise the single result, if
 * there is one, is shown directly.
 */
package org.zenleza.realbarcode.fragment

import databinding.WebViewFragmentBinding
import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ViewFlipper
import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import androidx.percentlayout.widget.PercentRelativeLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.squareup.picasso.Picasso

class WebViewFragment : Fragment() {
    interface ContentModel: Observable {
        enum class LoadState {
            Loading,
            NoConnection,
            RecordNotExist,
            OK,
        }
        /**
         * Only OK lets setupView build content; every other state leaves the page empty.
         */
        val state: LoadState
        /**
         * Keys become the button labels when there is more than one result.
         */
        val results: Map<String, Data>
        /**
         * A null images list means only the HTML is shown.
         */
        data class Data(val images: ArrayList<String>?, val html: String)
    }
    
    /**
     * Must be assigned before onCreateView, which registers a callback on it right away.
     */
    lateinit var model: ContentModel
    lateinit var webView: WebView
    lateinit var progressView: ProgressBar
    lateinit var imagesView: ViewFlipper
    /**
     * Set once content is built, so repeated change notifications don't show the dialog again or
     * add the images twice.
     */
    var viewSetupDone = false
    /**
     * Kept so that onDestroyView can unregister the same callback instance.
     */
    private var changeCallback: Observable.OnPropertyChangedCallback? = null
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = WebViewFragmentBinding.inflate(inflater, container, false)
        val layout: View = binding.root
        webView = binding.webView
        progressView = binding.progressView
        imagesView = binding.imagesView
        // Flipping starts while the flipper is still empty; images are added later by setupView.
        imagesView.startFlipping()
        // A new view is empty, so its content is set up again.
        viewSetupDone = false
        
        changeCallback = object: Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // The spinner is hidden on every notification, even when the new state is
                // NoConnection or RecordNotExist.
                progressView.visibility = View.GONE
                setupView()
            }
        }
        // Registered before the first setupView call, so a state change that arrives after that
        // call still triggers setup.
        model.addOnPropertyChangedCallback(changeCallback!!)
        setupView()
        return layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the callback, so the model stops touching the widgets of a destroyed view.
        changeCallback?.let { model.removeOnPropertyChangedCallback(it) }
    }
    
    fun setupView() {
        // A null activity means the fragment is detached, so setup waits for a later notification.
        if (activity == null || model.state != ContentModel.LoadState.OK) return
        if (viewSetupDone) return
        // Marked done before building, so any later notification returns at the check above.
        viewSetupDone = true
        progressView.visibility = View.GONE
        
        // The dialog is created on each successful setup but shown only when there are several
        // results.
        val dialog = BottomSheetDialog(activity as Context)
        val layout = LinearLayout(activity)
        
        // Shows the chosen result's HTML and adds its images to the flipper
        val onSelect: (Map.Entry<String, ContentModel.Data>) -> Unit = { entry ->
            val page = entry.value
            val encodedData = Base64.encodeToString(page.html.toByteArray(), Base64.DEFAULT)
            webView.loadData(encodedData, "text/html;charset=UTF-8", "base64")
            
            if (page.images != null) {
                // Each URL gets its own page in the flipper: a full-size image with a small
                // spinner centered on top of it.
                for (url in page.images) {
                    val layout = PercentRelativeLayout(activity)
                    val imageView = ImageView(activity)
                    val loadingBar = ProgressBar(activity)
                    
                    loadingBar.isIndeterminate = true
                    // ProgressCallback hides only this page's spinner on success; if loading
                    // fails, the spinner stays.
                    Picasso.get().load(url).into(imageView, ProgressCallback(loadingBar))
                    imageView.layoutParams = PercentRelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT)
                    
                    val barParams = PercentRelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT)
                    // The spinner takes 10% of the page's width and height; for example, a 500x800
                    // px page gives a 50x80 px spinner.
                    barParams.percentLayoutInfo.heightPercent = 0.1f
                    barParams.percentLayoutInfo.widthPercent = 0.1f
                    barParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                    loadingBar.layoutParams = barParams
                    
                    layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                    layout.addView(imageView)
                    // Added after the image, so the spinner is drawn over it.
                    layout.addView(loadingBar)
                    imagesView.addView(layout)
                }
            }
        }
        
        // With two or more results the user picks one; for example, keys A and B give two
        // full-width buttons stacked vertically.
        if (model.results.size > 1) {
            layout.orientation = LinearLayout.VERTICAL
            for (entry in model.results.entries) {
                val button = Button(activity)
                button.text = entry.key
                button.setOnClickListener {
                    // Loads the chosen entry, then closes the sheet.
                    onSelect(entry)
                    dialog.dismiss()
                }
                layout.addView(button, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            dialog.setContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
            dialog.show()
        }
        else {
            // With zero results nothing is loaded; with exactly one result it is shown without a
            // dialog.
            val onlyResult = model.results.entries.firstOrNull()
            if (onlyResult != null) {
                onSelect(onlyResult)
            }
        }
    }
}
