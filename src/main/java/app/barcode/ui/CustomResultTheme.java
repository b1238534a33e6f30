/*
 * Immutable set of values that ResultFragment2 reads to present a result: the layout to inflate,
 * string resource ids for each status label and button, two LocaleStrings links and whether
 * try-again is shown. Equality and hashing cover all eleven fields, so two themes built from the
 * same values compare equal and hash alike.
 */
package app.barcode.ui;

import java.util.Objects;

public final class CustomResultTheme {
    /**
     * Inflated by ResultFragment2 as the whole result view.
     */
    private final int layoutId;
    /**
     * Status text for a Success result.
     */
    private final int stringReal;
    /**
     * Status text for a Fail result.
     */
    private final int stringFake;
    /**
     * Status text for any result that is neither Success nor Fail.
     */
    private final int stringUn;
    /**
     * Label of the primary button on success, which opens the product address.
     */
    private final int stringProduct;
    /**
     * Label of the secondary button on success, which dismisses the result.
     */
    private final int stringScan;
    /**
     * Label of the secondary button for non-success results, which opens the theme link.
     */
    private final int stringProblem;
    /**
     * Label of the report button, which is hidden on success.
     */
    private final int stringReport;
    private final LocaleStrings link;
    /**
     * When false, ResultFragment2 hides the try-again button on non-success results.
     */
    private final boolean showTryAgain;
    /**
     * May be null: equals compares it with Objects.equals, and hashCode counts null as 0.
     */
    private final LocaleStrings linkReport;

    public final int getLayoutId() {
        return this.layoutId;
    }

    public final int getStringReal() {
        return this.stringReal;
    }

    public final int getStringFake() {
        return this.stringFake;
    }

    public final int getStringUn() {
        return this.stringUn;
    }

    public final int getStringProduct() {
        return this.stringProduct;
    }

    public final int getStringScan() {
        return this.stringScan;
    }

    public final int getStringProblem() {
        return this.stringProblem;
    }

    public final int getStringReport() {
        return this.stringReport;
    }

    public final LocaleStrings getLink() {
        return this.link;
    }

    public final boolean getShowTryAgain() {
        return this.showTryAgain;
    }

    public final LocaleStrings getLinkReport() {
        return this.linkReport;
    }

    public CustomResultTheme(int layoutId, int stringReal, int stringFake, int stringUn, int stringProduct, int stringScan, int stringProblem, int stringReport, LocaleStrings link, boolean showTryAgain, LocaleStrings linkReport) {
        this.layoutId = layoutId;
        this.stringReal = stringReal;
        this.stringFake = stringFake;
        this.stringUn = stringUn;
        this.stringProduct = stringProduct;
        this.stringScan = stringScan;
        this.stringProblem = stringProblem;
        this.stringReport = stringReport;
        this.link = link;
        this.showTryAgain = showTryAgain;
        this.linkReport = linkReport;
    }

    /**
     * Fields are compared in declaration order, and the first difference returns false.
     */
    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        } else if (!(that instanceof CustomResultTheme)) {
            return false;
        } else {
            CustomResultTheme other = (CustomResultTheme)that;
            if (layoutId != other.layoutId) {
                return false;
            } else if (stringReal != other.stringReal) {
                return false;
            } else if (stringFake != other.stringFake) {
                return false;
            } else if (stringUn != other.stringUn) {
                return false;
            } else if (stringProduct != other.stringProduct) {
                return false;
            } else if (stringScan != other.stringScan) {
                return false;
            } else if (stringProblem != other.stringProblem) {
                return false;
            } else if (stringReport != other.stringReport) {
                return false;
            } else if (!Objects.equals(link, other.link)) {
                return false;
            } else if (showTryAgain != other.showTryAgain) {
                return false;
            } else if (!Objects.equals(linkReport, other.linkReport)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Each field is folded in as result * 31 + value. Example: layoutId 2 and stringReal 3 give 2
     * * 31 + 3 = 65 after the first step. Overflow wraps silently, which only spreads the hash.
     */
    @Override
    public int hashCode() {
        int result = layoutId;
        result = result * 31 + stringReal;
        result = result * 31 + stringFake;
        result = result * 31 + stringUn;
        result = result * 31 + stringProduct;
        result = result * 31 + stringScan;
        result = result * 31 + stringProblem;
        result = result * 31 + stringReport;
        result = result * 31 + link.hashCode();
        // Boolean.hashCode yields 1231 for true and 1237 for false.
        result = result * 31 + Boolean.hashCode(showTryAgain);
        result = result * 31 + (linkReport == null ? 0 : linkReport.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // linkReport is printed under the key link_report.
        return "CustomResultTheme(layoutId=" + layoutId + ", stringReal=" + stringReal + ", stringFake=" + stringFake + ", stringUn=" + stringUn + ", stringProduct=" + stringProduct + ", stringScan=" + stringScan + ", stringProblem=" + stringProblem + ", stringReport=" + stringReport + ", link=" + link + ", showTryAgain=" + showTryAgain + ", link_report=" + linkReport + ")";
    }
}
