/*
 * Style ids: three literal ints, then three themes from R.style, a default plus Simplified and
 * Traditional Chinese variants.
 */
package org.zenleza.realbarcode;

/**
 * Style resource ids.
 */
public abstract class StyleRes {
    
    public static int styleA = 2132017166;

    public static int styleB = 2132017167;

    public static int styleC = 2132017168;

    public static int themeDefault = R.style.ResultTheme;

    public static int themeSimplifiedChinese = R.style.ResultTheme_SimplifiedChinese;

    public static int themeTraditionalChinese = R.style.ResultTheme_TraditionalChinese;
}
