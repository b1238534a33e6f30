/*
 * Extends the ProductInfo record of a scanned code with the raw JNIProccessor output, an extras
 * map and four camera flags. The constructor forwards the twenty product fields to ProductInfo and
 * stores the flags, the output and the map itself. getErrorCode reads its value straight from the
 * stored processor output, which the constructor requires to be non-null.
 */
package niska.sdk.internal;

import model.CustomFields;

import app.lordevio.MarkType;
import app.lordevio.ProductInfo;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;

public final class BarcodeProcessingResult extends ProductInfo {
    private final boolean autoFocus;
    /**
     * Not null-checked, so this is null whenever the caller passes no map.
     */
    private final Map extras;
    private final boolean flashEnabled;
    /**
     * Non-null after construction, so getErrorCode can dereference it without a check.
     */
    private final JNIProccessor.ProcessorOutput processorOutput;
    private final boolean scanEnabled;
    private final boolean torchEnabled;

    public final Map getExtras() {
        return this.extras;
    }

    public final JNIProccessor.ProcessorOutput getProcessorOutput() {
        return this.processorOutput;
    }

    /** The processor's result code for this output, which the retry policy matches against its codes. */
    public final Integer getErrorCode() {
        return this.processorOutput.result;
    }

    public BarcodeProcessingResult(MarkType type, String barcodeType, boolean recognized, String barcode,
            String rawBarcode, boolean verified, boolean cached, String status, int code, List items,
            boolean hasMark, String markName, String title, String subtitle, String description, String producer,
            String origin, String imagePath, String note, CustomFields details, boolean ignoredFlag,
            boolean autoFocus, boolean flashEnabled, boolean scanEnabled, boolean torchEnabled,
            JNIProccessor.ProcessorOutput internal, Map map) {
        super(type, barcodeType, recognized, barcode, rawBarcode, verified, cached, status, code, items, hasMark,
                markName, title, subtitle, description, producer, origin, imagePath, note, details);
        // These checks run only after super has already received the values, so a null type,
        // barcodeType or markName reaches ProductInfo before the exception is thrown here.
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(barcodeType, "barcodeType");
        Intrinsics.checkNotNullParameter(markName, "markName");
        Intrinsics.checkNotNullParameter(internal, "internal");
        this.autoFocus = autoFocus;
        this.flashEnabled = flashEnabled;
        this.scanEnabled = scanEnabled;
        this.torchEnabled = torchEnabled;
        this.processorOutput = internal;
        this.extras = map;
    }
}
