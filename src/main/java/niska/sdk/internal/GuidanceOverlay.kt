/*
 * Shows scanning guidance as a label, an icon that fades against the label, an indicator and a
 * delayed help snackbar. showState looks up a state key to get an icon and string resource pair,
 * updates the views and re-arms a 5-second auto-hide. setStatus shows the final success or failure
 * text and, on failure, arms the help prompt instead. Both timers use the View's handler, which
 * exists only while the view is attached, so scheduling before attachment does nothing. Detaching
 * cancels the prompt and snackbar.
 */
package niska.sdk.internal

import androidx.core.util.Pair
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.text.Html
import com.google.android.material.snackbar.Snackbar
import app.sytetix.config.IconResources
import res.Layouts
import app.sytetix.config.ResIds
import app.sytetix.config.Strings
import app.lordevio.ScanFragment

/**
 * A guidance view that shows the current scanning hint with an icon and a label
 *
 */
class GuidanceOverlay(context: Context) : LinearLayout(context) {
    private var icon: ImageView? = null
    private var label: TextView? = null
    /**
     * Each key maps to an icon resource and a string resource; an icon of 0 marks a text-only
     * state and clears the image.
     */
    private var stateMap: HashMap<String?, Pair<Int, Int>?>? = null
    /**
     * The last key given to showState, including keys that are missing from stateMap.
     */
    private var currentType: String? = null
    private var autoHideTask: Runnable? = null
    lateinit var animator: AnimatorSet

    private val shadowSize = 20f

    private var promptTask: Runnable? = null
    var listener: OnClickListener? = null
    private var snackbar: Snackbar? = null

    init {
        buildUi()
    }


    private fun buildUi() {
        orientation = VERTICAL
        val rootView =
            inflate(getContext(), Layouts.layout_guidance_overlay, null)
        Log.i("CameraFragment.vendor", ScanFragment.vendorName.toString())

        // Picks the small logo by vendor name. The first branch sets the vendor logo, the second
        // sets it for only one of its two names and leaves the layout's image for the other, and
        // any other name hides the icon.
        when (ScanFragment.vendorName) {
            "SyteTix" -> {
                val smallIconImageView = rootView.findViewById<ImageView>(ResIds.smallIcon)!!
                smallIconImageView.setImageResource(IconResources.vendorLogo)
            }
            "GS1","CTF" -> {
                val smallIconImageView = rootView.findViewById<ImageView>(ResIds.smallIcon)!!
                if (ScanFragment.vendorName == "GS1") {
                    smallIconImageView.setImageResource(IconResources.vendorLogo)
                }
            }
            else -> {
                val smallIconImageView = rootView.findViewById<View>(ResIds.smallIcon)!!
                smallIconImageView.visibility = View.GONE // Hide completely
            }
        }
        val versionTextView = rootView.findViewById<TextView?>(ResIds.versionText)
        if (versionTextView != null) {
            versionTextView.text = "4.0.0(10073)"
        }
        // The lookups below search this view, so they find the inflated children only after
        // rootView has been added here.
        addView(rootView)
        setGravity(Gravity.CENTER_HORIZONTAL)
        rootView.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        )
        icon = findViewById<ImageView>(ResIds.guidanceIcon)
        label = findViewById<TextView?>(ResIds.guidanceLabel)
        label?.setBackgroundColor(Color.parseColor("#88888888"))

        stateMap = java.util.HashMap<String?, Pair<Int, Int>?>()
        stateMap!!.put(
            "HOLD_STEADY",
            Pair(0, Strings.holdSteady)
        )
        stateMap!!.put(
            "CAPTURE_IMAGE",
            Pair(0, Strings.captureImage)
        )
        stateMap!!.put(
            "MOVE_CLOSER",
            Pair(0, Strings.moveCloser)
        )
        stateMap!!.put(
            "NOTHING",
            Pair(0, Strings.nothing)
        )
        stateMap!!.put(
            "MOVE_FARTHER",
            Pair(0, Strings.moveFarther)
        )
        stateMap!!.put(
            "TILT_DOWN",
            Pair(IconResources.arrowTiltDown, Strings.tiltDown)
        )
        stateMap!!.put(
            "TILT_UP",
            Pair(IconResources.arrowTiltUp, Strings.tiltUp)
        )
        stateMap!!.put(
            "PAN_LEFT",
            Pair(IconResources.arrowPanLeft, Strings.panLeft)
        )
        stateMap!!.put(
            "PAN_RIGHT",
            Pair(IconResources.arrowPanRight, Strings.panRight)
        )
        stateMap!!.put(
            "RETRY",
            Pair(0, Strings.retry)
        )
        stateMap!!.put(
            "AVOID_GLARE",
            Pair(0, Strings.avoidGlare)
        )
        stateMap!!.put(
            "DOWNLOADING",
            Pair(0, Strings.downloading)
        )
        autoHideTask = Runnable { this.hideIndicators() }
        //hide the previous snackbar first
        promptTask = Runnable {
            if (snackbar != null) {
                snackbar!!.dismiss()
            }

            // The duration is in milliseconds, so the help prompt stays up for 20 seconds unless
            // it is dismissed sooner.
            snackbar =
                Snackbar.make(
                    this@GuidanceOverlay,
                    Strings.helpPrompt,
                    20000
                )
            snackbar!!.show()
        }
        // Clicks are forwarded to listener only when one is set; with none, the click is ignored.
        findViewById<View>(ResIds.actionButton)!!
            .setOnClickListener { view: View? ->
                if (listener != null) {
                    listener!!.onClick(view)
                }
            }
        // The label and indicator start hidden until a state is shown.
        this.hideIndicators()

        animator = AnimatorSet()
        val iconView = rootView.findViewById<View>(ResIds.guidanceIcon)
        val labelView = rootView.findViewById<View>(ResIds.guidanceLabel)
        val iconFade = ObjectAnimator.ofFloat(iconView, View.ALPHA, *floatArrayOf(0f, 1f))
        val labelFade = ObjectAnimator.ofFloat(labelView, View.ALPHA, *floatArrayOf(1f, 0f))
        val animatorArray = arrayOf(iconFade, labelFade)
        // With REVERSE, each half cycle takes 2000 ms, so one full fade and return takes 4000 ms
        // and repeats until the set is ended.
        for (anim in animatorArray) {
            anim.repeatCount = ObjectAnimator.INFINITE
            anim.setDuration(2000)
            anim.repeatMode = ValueAnimator.REVERSE
        }
        // The icon fades in as the label fades out, so arrow states alternate the two.
        animator.playTogether(*animatorArray)
    }

    fun setDescription(description: String) {
        val tvName = findViewById<TextView>(ResIds.tvDescription)!!
        // The description is parsed as HTML, so tags in it format the text instead of appearing
        // literally.
        tvName.text = Html.fromHtml(description)
        return
    }

    /**
     * Removing before re-posting pushes the prompt back: calls at 0 s and 3 s show the snackbar at
     * 8 s, not at 5 s.
     */
    fun rescheduleTask() {
        if (handler == null || promptTask == null) {
            return
        }
        //if multiple resets, reset the timer accordingly
        handler.removeCallbacks(promptTask!!)
        handler.postDelayed(promptTask!!, 5 * 1000.toLong())
    }

    /**
     * Uses the same restart rule as rescheduleTask: the hide runs 5000 ms after the latest call.
     */
    fun scheduleAutoHide() {
        if (handler == null || autoHideTask == null) {
            return
        }
        handler.removeCallbacks(autoHideTask!!)
        handler.postDelayed(
            autoHideTask!!,
            5000L
        )
    }


    /**
     * Removes only the prompt task; a pending auto-hide still runs.
     */
    fun cancelPending() {
        if (handler != null && promptTask != null) {
            handler.removeCallbacks(promptTask!!)
        }
        if (snackbar != null) {
            snackbar!!.dismiss()
        }
    }

    /**
     * Changes only the label and the indicator view; the icon's visibility is left as it is.
     */
    fun hideIndicators() {
        SdkUtils.INSTANCE.setVisibilityIfChanged(findViewById<View?>(ResIds.guidanceLabel), INVISIBLE)
        SdkUtils.INSTANCE.setVisibilityIfChanged(findViewById<View?>(ResIds.guidanceIndicator), INVISIBLE)
    }

    /**
     * Ends the fade set and pins the label fully visible and the icon invisible, for states that
     * have no icon.
     */
    fun resetAnimation() {
        val iconView = findViewById<View>(ResIds.guidanceIcon)!!
        val labelView = findViewById<View>(ResIds.guidanceLabel)!!

        animator.end()
        labelView.alpha = 1f
        iconView.alpha = 0f
    }

    /**
     * A known key re-shows and re-arms the hide even when it repeats currentType, but the views
     * are rewritten only when the key changes. For example, TILT_UP sent twice stays visible while
     * its text is set once. An unknown key is shown as raw text only with showGenericText, "-999"
     * hides the indicators, and neither case schedules a hide.
     */
    fun showState(type: String, showGenericText: Boolean = false) {
        if (stateMap!!.containsKey(type)) {
            showIndicators()
            scheduleAutoHide()
        }
        if (type == currentType || type == "") {
            return
        }

        currentType = type

        if (stateMap!!.containsKey(type)) {
            animator.start()
            showIndicators()
            label!!.setText(stateMap!!.get(type)!!.second)

            val stateIcon = stateMap!!.get(type)!!.first
            // Text-only states end the animation started above, so the label is not faded out.
            if (stateIcon != null && stateIcon == 0) {
                resetAnimation()
            }
            icon!!.setImageResource(stateMap!!.get(type)!!.first)

            // Animated icon drawables are started explicitly with a 200 ms exit fade.
            if (icon!!.drawable is AnimationDrawable) {
                val animation =
                    icon!!.drawable as AnimationDrawable
                animation.setExitFadeDuration(200)
                animation.setExitFadeDuration(200)
                animation.start()
            }
            // green shadow for hold steady, red shadow for every other state.
            if (type == "HOLD_STEADY") {
                label!!.setTextColor(Color.WHITE)
                label!!.setShadowLayer(shadowSize, 0f, 0f, shadowColorCheck)
            } else {
                label!!.setTextColor(Color.WHITE)
                label!!.setShadowLayer(shadowSize, 0f, 0f, shadowColorError)
            }
            scheduleAutoHide()
        } else {
            if (type.length > 0 && type != "-999" && showGenericText) {
                label!!.setTextColor(Color.WHITE)
                label!!.setShadowLayer(shadowSize, 0f, 0f, shadowColorCheck)
                label!!.setText(type)
                showIndicators()
            } else if (type == "-999") {
                hideIndicators()
            }
        }
    }

    /**
     * Visibility is the inverse of showLabels: false shows the indicators and true hides them.
     * Both outcomes clear the icon and use the check shadow. currentType is left unchanged, so a
     * later showState with the same key re-shows and re-arms the hide but does not rewrite this
     * text.
     */
    fun setStatus(sucess: Boolean, showLabels: Boolean) {
        if (!showLabels) {
            showIndicators()
        } else {
            hideIndicators()
        }
        if (sucess) {
            label!!.setTextColor(Color.WHITE)
            label!!.setShadowLayer(shadowSize, 0f, 0f, shadowColorCheck)
            icon!!.setImageResource(0)
            label!!.setText(Strings.retry)
            // Success drops any pending help prompt and closes an open snackbar.
            cancelPending()
        } else {
            label!!.setTextColor(Color.WHITE)
            label!!.setShadowLayer(shadowSize, 0f, 0f, shadowColorCheck)
            icon!!.setImageResource(0)
            label!!.setText(Strings.statusFailed)

            // Failure arms the help prompt for 5 s and cancels the auto-hide, so the failure text
            // stays visible.
            rescheduleTask() //if multiple resets, reset the timer accordingly

            if (autoHideTask != null && handler != null) {
                handler.removeCallbacks(autoHideTask!!)
            }
        }
    }

    fun showIndicators() {
        SdkUtils.INSTANCE.setVisibilityIfChanged(findViewById<View?>(ResIds.guidanceLabel), VISIBLE)
        SdkUtils.INSTANCE.setVisibilityIfChanged(findViewById<View?>(ResIds.guidanceIndicator), VISIBLE)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the prompt and snackbar are cleared; a pending auto-hide is not removed here.
        cancelPending()
    }

    companion object {
        /**
         * The check color is used for HOLD_STEADY, generic text and setStatus; the error color is
         * used for every other known state.
         */
        const val shadowColorError: Int = Color.RED
        const val shadowColorCheck: Int = Color.GREEN
    }
}
