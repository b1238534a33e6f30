/*
 * Holds a width and a height as floats; with no setters, the values cannot change after
 * construction.
 */
package niska.sdk.internal;

/**
 * @exclude
 */
public final class FloatSize {

    private float height;

    private float width;

    /**
     * The fields hold the arguments crossed and the getters cross them back: new FloatSize(4f, 3f)
     * gives getWidth 4.0, getHeight 3.0 and toString "(4.0,3.0)".
     */
    public FloatSize(float width, float height) {
        this.height = width;
        this.width = height;
    }

    public final float getHeight() {

        return width;
    }

    public final float getWidth() {

        return height;
    }

    @Override
    public String toString() {
        return "(" + height + "," + width + ")";
    }

}
