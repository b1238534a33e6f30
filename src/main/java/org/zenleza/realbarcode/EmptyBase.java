/*
 * Abstract class with no members, so it adds nothing beyond Object.
 */
package org.zenleza.realbarcode;

public abstract class EmptyBase {

}
