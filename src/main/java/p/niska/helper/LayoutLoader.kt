/*
 * Inflates the layout named by the layoutId attribute into this FrameLayout during construction,
 * then sends later children to a view inside it chosen by each child's parentId attribute. While
 * parentView is still null, addView behaves as in FrameLayout, which is how the inflated views
 * themselves are attached. The layout params generated here are LayoutLoaderParams, so parentId
 * can be read when routing.
 */
package p.niska.helper

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.sytetix.config.AppStyleable

class LayoutLoader(context:Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    var parentView: ViewGroup? = null;

    // Once a layout has been inflated, children are added to the view named by their parentId
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if(parentView == null){
            super.addView(child, index, params)
            return
        }
        val id = (params as LayoutLoaderParams).parentId
        // A parentId of 0, the value when the attribute is absent or the params were built without
        // attributes, raises an exception.
        if(id == 0){
            throw Exception()
        }
        // If no view has that id, the child is not added.
        parentView!!.findViewById<ViewGroup>(id)?.addView(child, index, params)
    }

    init {
        inflateLayout(context, attrs, 0, 0)
    }

    override fun removeView(view: View?) {
        super.removeView(view)
    }

    fun inflateLayout(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) {
        val array =
            context.obtainStyledAttributes(attrs, AppStyleable.LayoutLoader, defStyleAttr, defStyleRes)
        val layoutId = array.getResourceId(AppStyleable.LayoutLoader_layoutId, 0)
        array.recycle()

        // Without a layoutId nothing is inflated and parentView stays null, so children are added
        // directly to this FrameLayout.
        if (layoutId == 0) {
            return
        }
        val inflater = LayoutInflater.from(context)
        // With this as the root, inflate attaches the inflated views here and returns this
        // container, so parentView refers to this view and id lookups search everything inflated
        // into it.
        val view = inflater.inflate(layoutId, this)
        view.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        parentView = view as ViewGroup
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutLoaderParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams?): ViewGroup.LayoutParams {
        return LayoutLoaderParams(lp!!)
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return LayoutLoaderParams(context, attrs!!)
    }

    /**
     * Only LayoutLoaderParams pass this check; ViewGroup converts other params through
     * generateLayoutParams when adding to this view.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean {
        return p is LayoutLoaderParams
    }

    class LayoutLoaderParams : FrameLayout.LayoutParams {
        constructor(c: Context, attrs: AttributeSet?) : super(c, attrs) {
            val array = c.obtainStyledAttributes(attrs, AppStyleable.LayoutLoaderParams)
            parentId = array.getResourceId(AppStyleable.LayoutLoaderParams_parentId, 0)
            array.recycle()
        }

        constructor(width: Int, height: Int) : super(width, height) {

        }

        constructor(source: ViewGroup.LayoutParams) : super(source) {

        }


        var parentId: Int = 0
            private set
    }
}
