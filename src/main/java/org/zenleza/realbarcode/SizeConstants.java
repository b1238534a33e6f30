package org.zenleza.realbarcode;

public abstract class SizeConstants {

    private static final int minWidth = 443;

    public static final int getMinWidth() {
        return minWidth;
    }

    private static final int maxHeight = 468;

    public static final int getMaxHeight() {
        return maxHeight;
    }

}
