/*
 * Supplies the fixed receipt-dialog layout id through getLayoutId; ReceiptEmailFragment pushes it
 * onto the back stack.
 */
package app.barcode.ui;

import org.zenleza.realbarcode.LayoutRes;

public final class ReceiptDialogFragment extends BaseLayoutFragment {
    private final int layoutId;

    public ReceiptDialogFragment() {
        super();
        this.layoutId = LayoutRes.receiptDialog;
    }

    @Override
    public int getLayoutId() {
        return this.layoutId;
    }
}
