/*
 * One mutable static id, held as a literal rather than read from R.
 */
package org.zenleza.realbarcode;

/**
 * Resource ids.
 */
public abstract class IdRes {
    
    public static int idA = 2131296261;
}
