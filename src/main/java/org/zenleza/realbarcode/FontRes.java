package org.zenleza.realbarcode;

/**
 * Font resource ids.
 */
public abstract class FontRes {

    public static int emailFont = R.font.email_font;
}
