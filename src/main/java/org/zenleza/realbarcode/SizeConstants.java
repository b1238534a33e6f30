/*
 * Holds two int constants privately and exposes them only through static getters, so callers can
 * read them but never reassign them.
 */
package org.zenleza.realbarcode;

public abstract class SizeConstants {

    private static final int productLabelBrandId = 443;

    public static final int getProductLabelBrandId() {
        return productLabelBrandId;
    }

    private static final int specialBrandId = 468;

    public static final int getSpecialBrandId() {
        return specialBrandId;
    }

}
