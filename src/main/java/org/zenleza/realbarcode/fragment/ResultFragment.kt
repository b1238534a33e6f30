/*
 * Builds a result screen from a Model that must be assigned before the view is created. The
 * inflated data-binding layout receives the model, tapping the dot runs the model's report
 * callback, and each view returned by the subviews function is appended to the binding's linear
 * layout.
 */
package org.zenleza.realbarcode.fragment

import binding.ResultLayoutBinding
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import org.zenleza.realbarcode.LayoutRes

class ResultFragment : Fragment() {
    
    data class Model(val logo: Drawable, val title: String, val subTitle: Spanned, val textColor: Int,
                     val subviews: ((LayoutInflater, ViewGroup) -> Iterable<View>),
                     val report: () -> Unit)
    /**
     * Must be set before onCreateView runs, because reading an unset lateinit property throws.
     */
    lateinit var model: Model
    
    lateinit var layout: LinearLayout
    lateinit var dot: TextView
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding: ResultLayoutBinding = DataBindingUtil.inflate(inflater, LayoutRes.fragment_result, container, false)
        binding.model = model
        layout = binding.layout
        dot = binding.dot
        
        val view: View = binding.root
        dot.setOnClickListener { model.report() }
        // The subviews function gets the layout only as an inflation parent; the views it returns
        // must not already have a parent, or addView throws.
        for (sub in model.subviews(inflater, layout)) {
            layout.addView(sub)
        }
        return view
    }
}
