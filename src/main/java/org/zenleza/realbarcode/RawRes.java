package org.zenleza.realbarcode;

/**
 * Raw resource ids.
 */
public abstract class RawRes {
    
    public static int rawA = 2131689472;
}
