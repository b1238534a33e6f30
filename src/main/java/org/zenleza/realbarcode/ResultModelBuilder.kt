/*
 * Turns a verification result into what a ResultFragment shows: a logo, title, HTML subtitle,
 * accent colour and a set of buttons. The constructor runs applyResult once. applyResult chooses a
 * case from the result code and mark info and fills the text plus three parallel lists of labels,
 * icons and actions. Helper methods either append to those lists or replace the subtitle. toModel
 * packages this state and defers button inflation to buildButtons, whose buttons call back into
 * the ResultListener.
 */
package org.zenleza.realbarcode

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.res.ResourcesCompat
import app.scan.config.Strings
import app.lordevio.FullResult
import app.lordevio.MarkType
import app.lordevio.VerifyResult
import org.zenleza.realbarcode.fragment.ResultFragment

class ResultModelBuilder(result: FullResult, private val context: Context, private val listener: ResultListener) {
  /**
   * Callbacks fired by the buttons; showReport receives true from button actions and false only
   * from the model's separate report callback.
   */
  interface ResultListener {
    fun showProduct()

    fun showLink(url: String)

    fun showDevice()

    fun showReport(crossChecked: Boolean)

    fun cancel()
  }

  lateinit var logo: Drawable
  lateinit var title: String

  lateinit var subTitle: String
  /**
   * When true, buildButtons ignores the lists and inflates a fixed report/cancel layout.
   */
  private var simpleLayout = false

  private var accentColor = 0
  private var linkUrl: String? = null

  /**
   * labels, icons and actions are parallel, with index i describing one button, so every add or
   * clear must touch all three in the same order.
   */
  private val labels = ArrayList<String>()
  private val icons = ArrayList<Drawable>()
  private val actions = ArrayList<() -> Unit>()

  init {
    applyResult(result)
  }

  fun getString(id: Int): String = this.context.resources.getString(id)

  fun getDrawable(id: Int): Drawable {
    // The !! turns a missing drawable into a NullPointerException.
    return ResourcesCompat.getDrawable(context.resources, id, null)!!
  }

  private fun applyResult(r: FullResult) {
    val info = r.info
    // The product button label switches to the brand-specific one when the brand matches
    // SizeConstants.getProductLabelBrandId().
    var productLabel = StringRes.labelProduct
    val brandId = info.brandId
    if (brandId != null && brandId == SizeConstants.getProductLabelBrandId()) {
      productLabel = StringRes.labelProductForBrand
    }

    if (info.type != MarkType.Barcode) {
      // linkUrl is assigned only for non-barcode marks, and Success later uses it to choose
      // between showLink and showProduct.
      this.linkUrl = ResultTextHelper.getLocalizedProductName(r, context.resources)
    }

    // Defaults before branching; no case changes accentColor, so it stays grey.
    title = ""
    subTitle = ""
    accentColor = Color.GRAY

    // Checks run in priority order: not activated, expired, not owned, device not supported, then
    // the result code. Each early case returns, so later cases add no buttons.
    if (r.result == VerifyResult.NotActivated) {
      logo = getDrawable(DrawableRes.logoInactive)
      title = getString(StringRes.titleNotActivated)
      subTitle = getString(StringRes.subtitleInactive)

      icons.add(getDrawable(DrawableRes.buttonDefault))
      labels.add(getString(StringRes.labelCancel))

      actions.add { listener.cancel() }

      icons.add(getDrawable(DrawableRes.buttonDefault))
      labels.add(getString(StringRes.labelReport))

      actions.add { listener.showReport(true) }
      val brandId = info.brandId
      // For the special brand the inactive logo and title are kept, but every button is removed.
      if (brandId != null && brandId == SizeConstants.getSpecialBrandId()) {
        // specially handled
        subTitle = getString(StringRes.subtitleSpecialBrand)
        icons.clear()
        labels.clear()
        actions.clear()
      }
      return
    }

    if (r.result == VerifyResult.Expired) {
      logo = getDrawable(DrawableRes.logoInactive)
      title = getString(StringRes.titleExpired)
      subTitle = getString(StringRes.subtitleInactive)

      icons.add(getDrawable(DrawableRes.buttonDefault))
      labels.add(getString(StringRes.labelCancel))

      actions.add { listener.cancel() }

      icons.add(getDrawable(DrawableRes.buttonDefault))
      labels.add(getString(StringRes.labelReport))

      actions.add { listener.showReport(true) }
      return
    }
    // Not-owned puts the product button first and cancel second.
    if (!info.isOwned) {
      logo = getDrawable(DrawableRes.logoNotOwned)
      title = getString(StringRes.titleNotOwned)
      subTitle = getString(StringRes.subtitleNotOwned)

      icons.add(getDrawable(DrawableRes.buttonDefault))
      labels.add(getString(StringRes.labelProduct))

      actions.add { listener.showProduct() }

      icons.add(getDrawable(DrawableRes.buttonDefault))
      labels.add(getString(StringRes.labelCancel))

      actions.add { listener.cancel() }

      return
    }

    if (info.isDeviceNotSupported) {
      logo = getDrawable(DrawableRes.logoDeviceNotSupported)
      title = getString(StringRes.titleDeviceNotSupported)
      subTitle = getString(StringRes.subtitleDeviceNotSupported)

      icons.add(getDrawable(DrawableRes.buttonDevice))
      // Uses productLabel, so the brand-specific label applies here too.
      labels.add(getString(productLabel))

      actions.add { listener.showProduct() }

      icons.add(getDrawable(DrawableRes.buttonDevice))
      labels.add(getString(StringRes.labelReport))

      // An exception from showReport is caught and shown in a dialog instead of leaving the click
      // handler.
      actions.add {
        try {
          listener.showReport(true)
        } catch (e: Exception) {
          val alertDialogBuilder = AlertDialog.Builder(context)
          alertDialogBuilder.setMessage("Report is not supported for this mark")
          alertDialogBuilder.show()
        }
      }
      return
    }

    val resultCode = r.result

    when (resultCode) {
      VerifyResult.Success -> {
        logo = getDrawable(DrawableRes.logoSuccess)

        icons.add(getDrawable(DrawableRes.buttonSuccess))
        title = getString(StringRes.titleSuccess)
        labels.add(getString(productLabel))

        // linkUrl can be non-null only for non-barcode marks.
        if (linkUrl != null) {
          actions.add { listener.showLink(linkUrl!!) }
        } else {
          actions.add { listener.showProduct() }
        }

        // The subtitle is still "" here, so the appended text becomes "<br>" followed by the device
        // message.
        if (info.isDeviceNotCalibrated) {
          addShowDeviceAction(false)
        } else {
          subTitle = getString(StringRes.subtitleSuccess)
        }

        val brandId = info.brandId
        // A special-brand success shows only the title: the subtitle is emptied and all buttons
        // are cleared.
        if (brandId != null && brandId == SizeConstants.getSpecialBrandId()) {
          title = getString(StringRes.titleSuccessSpecialBrand)
          subTitle = ""
          icons.clear()
          labels.clear()
          actions.clear()
        }
      }

      VerifyResult.Fail -> {
        // Example: Fail on an uncalibrated device shows the report-prompt title with subtitle
        // "<br>" + device message. It gets three buttons (report, cancel, show device), and
        // simpleLayout is switched back off.
        if (info.isDeviceNotCalibrated) {
          setReportPrompt()
          addShowDeviceAction(true)
        } else {
          // A calibrated device gets the one-button report state.
          setReportOnlyState()
        }
        val brandId = info.brandId
        if (brandId != null && brandId == SizeConstants.getSpecialBrandId()) {
          title = getString(StringRes.titleFailSpecialBrand)
          subTitle = getString(StringRes.subtitleSpecialBrand)
          icons.clear()
          labels.clear()
          actions.clear()
        }
      }

      VerifyResult.TooBlur -> {
        setTooBlurState()
        val brandId = info.brandId
        if (brandId != null && brandId == SizeConstants.getSpecialBrandId()) {
          subTitle = getString(StringRes.subtitleSpecialBrand)
          icons.clear()
          labels.clear()
          actions.clear()
        }
      }

      else -> {
        // Every other result code uses the report prompt, plus the device button when the device
        // is not calibrated.
        setReportPrompt()
        if (info.isDeviceNotCalibrated) {
          addShowDeviceAction(true)
        }
        val brandId = info.brandId
        if (brandId != null && brandId == SizeConstants.getSpecialBrandId()) {
          subTitle = getString(StringRes.subtitleSpecialBrand)
          icons.clear()
          labels.clear()
          actions.clear()
        }
      }
    }
  }

  /**
   * One-button failure state; simpleLayout is left untouched, so the list-built button is shown.
   */
  private fun setReportOnlyState() {
    logo = getDrawable(DrawableRes.logoFail)

    icons.add(getDrawable(DrawableRes.buttonFail))
    title = getString(StringRes.titleFail)
    subTitle = getString(StringRes.subtitleFail)

    labels.add(getString(StringRes.labelReport))

    actions.add { listener.showReport(true) }
  }

  /**
   * Sets simpleLayout, so unless addShowDeviceAction clears it later, these list entries produce
   * no views. buildButtons instead inflates a fixed layout whose buttons call the same listener
   * methods.
   */
  private fun setReportPrompt() {
    logo = getDrawable(DrawableRes.logoReportPrompt)
    simpleLayout = true

    title = getString(StringRes.titleReportPrompt)
    subTitle = getString(StringRes.subtitleReportPrompt)

    icons.add(getDrawable(DrawableRes.buttonReportPrompt))
    labels.add(getString(StringRes.labelReportPrompt))

    actions.add { listener.showReport(true) }

    icons.add(getDrawable(DrawableRes.buttonReportPrompt))
    labels.add(getString(StringRes.labelCancel))

    actions.add { listener.cancel() }
  }

  /**
   * Matches setReportPrompt except for the subtitle, which comes from Strings.subtitleTooBlur.
   */
  private fun setTooBlurState() {
    logo = getDrawable(DrawableRes.logoReportPrompt)
    simpleLayout = true

    title = getString(StringRes.titleReportPrompt)
    subTitle = getString(Strings.subtitleTooBlur)

    icons.add(getDrawable(DrawableRes.buttonReportPrompt))
    labels.add(getString(StringRes.labelReportPrompt))

    actions.add { listener.showReport(true) }

    icons.add(getDrawable(DrawableRes.buttonReportPrompt))
    labels.add(getString(StringRes.labelCancel))

    actions.add { listener.cancel() }
  }

  private fun buildButtons(inflater: LayoutInflater, viewGroup: ViewGroup?): ArrayList<View> {
    val arr = arrayListOf<View>()

    val cnt = icons.size

    // In simple mode the list sizes are ignored and exactly one view is returned.
    if (simpleLayout) {
      val v = inflater.inflate(LayoutRes.reportPromptButtons, viewGroup, false)

      v.findViewById<View>(ViewIdRes.reportButton)!!.setOnClickListener {
        listener.showReport(true)
      }

      v.findViewById<View>(ViewIdRes.cancelButton)!!.setOnClickListener {
        listener.cancel()
      }

      arr.add(v)
    } else {
      // One inflated view per list index; each click lambda captures its own i and runs the
      // matching action.
      for (i in 0 until cnt) {
        val v = inflater.inflate(LayoutRes.resultButton, viewGroup, false)
        // The resultButton layout's root must be a Button, or this cast throws.
        val b = v as Button
        b.text = Html.fromHtml(labels[i])
        b.background = icons[i]
        b.setOnClickListener {
          actions[i]()
        }

        arr.add(v)
      }
    }

    return arr
  }

  /**
   * The subtitle is parsed as HTML here, so "<br>" from addShowDeviceAction becomes a line break.
   * Buttons are built only when the fragment invokes the lambda, which reads the lists as they are
   * at that moment.
   */
  fun toModel(): ResultFragment.Model {
    val logo = logo
    val title = title
    val subTitle = Html.fromHtml(subTitle)
    return ResultFragment.Model(
      logo,
      title,
      subTitle,
      accentColor,
      { inflater: LayoutInflater, viewGroup: ViewGroup? ->
        buildButtons(inflater, viewGroup)
      },
      { listener.showReport(false) }
    )
  }

  private fun addShowDeviceAction(isReportPrompt: Boolean) {
    val msgDevice = getString(Strings.messageDeviceNotCalibrated)
    // The subtitle is read as HTML, so the line break is a <br>.
    if (isReportPrompt) {
      // For a report prompt the device message replaces the subtitle and gets a leading break.
      // Otherwise it is appended to the existing subtitle.
      subTitle = "<br>" + msgDevice
    } else {
      subTitle = "$subTitle<br>" + msgDevice
    }
    // The buttons are built from the lists, so the device button shows beside the others.
    simpleLayout = false
    // The device button is appended after any buttons the caller already added.
    icons.add(getDrawable(DrawableRes.buttonDevice))
    labels.add(getString(StringRes.labelShowDevice))

    actions.add { listener.showDevice() }
  }
}
