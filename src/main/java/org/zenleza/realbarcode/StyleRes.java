package org.zenleza.realbarcode;

/**
 * Style resource ids.
 */
public abstract class StyleRes {
    
    public static int styleA = 2132017166;

    public static int styleB = 2132017167;

    public static int styleC = 2132017168;
}
