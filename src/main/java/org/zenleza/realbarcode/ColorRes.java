/*
 * Two mutable static color ids: one fixed literal and one read from R.color.
 */
package org.zenleza.realbarcode;

/**
 * Color resource ids.
 */
public abstract class ColorRes {
    
    public static int color = 2131100286;

    public static int toolbarColor = R.color.toolbar_color;
}
