package app.sytetix.config

import android.content.DialogInterface

/**
 * On click listener
 * on clicking it will dismiss the dialog
 */
class DismissClickListener : DialogInterface.OnClickListener {
    /**
     * Which button was pressed is ignored; every button just closes the dialog.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
