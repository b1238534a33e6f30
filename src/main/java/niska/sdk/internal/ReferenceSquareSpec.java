/*
 * Immutable value class holding five integer parameters and one double, with equality, hashing and
 * a text form over all six fields.
 */
package niska.sdk.internal;

public final class ReferenceSquareSpec {
    private final int bigInnerSquareSize;
    private final int bigSquareSize;
    private final int gridSize;
    private final int shift;
    private final double size;
    private final int squareSize;

    /**
     * Argument order differs from field declaration order: size, the only double, comes fourth,
     * between bigSquareSize and bigInnerSquareSize.
     */
    public ReferenceSquareSpec(int gridSize, int squareSize, int bigSquareSize, double size, int bigInnerSquareSize, int shift) {
        this.gridSize = gridSize;
        this.squareSize = squareSize;
        this.bigSquareSize = bigSquareSize;
        this.size = size;
        this.bigInnerSquareSize = bigInnerSquareSize;
        this.shift = shift;
    }

    public final int getBigInnerSquareSize() {
        return this.bigInnerSquareSize;
    }

    public final int getBigSquareSize() {
        return this.bigSquareSize;
    }

    public final int getGridSize() {
        return this.gridSize;
    }

    public final int getShift() {
        return this.shift;
    }

    public final double getSize() {
        return this.size;
    }

    public final int getSquareSize() {
        return this.squareSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReferenceSquareSpec)) {
            return false;
        }
        ReferenceSquareSpec referenceSquareSpec = (ReferenceSquareSpec) obj;
        // size is compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0,
        // unlike with ==.
        if (this.gridSize != referenceSquareSpec.gridSize || this.squareSize != referenceSquareSpec.squareSize || this.bigSquareSize != referenceSquareSpec.bigSquareSize || Double.compare(this.size, referenceSquareSpec.size) != 0 || this.bigInnerSquareSize != referenceSquareSpec.bigInnerSquareSize || this.shift != referenceSquareSpec.shift) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier chain in constructor order; fields 1, 2, 3, size, 4, 5 fold as
        // ((((1*31+2)*31+3)*31+h)*31+4)*31+5, where h is Double.hashCode(size), and int overflow
        // simply wraps.
        return (((((((((this.gridSize * 31) + this.squareSize) * 31) + this.bigSquareSize) * 31) + Double.hashCode(this.size)) * 31) + this.bigInnerSquareSize) * 31) + this.shift;
    }

    @Override
    public String toString() {
        return "ReferenceSquareSpec(gridSize=" + this.gridSize + ", squareSize=" + this.squareSize + ", bigSquareSize=" + this.bigSquareSize + ", size=" + this.size + ", bigInnerSquareSize=" + this.bigInnerSquareSize + ", shift=" + this.shift + ")";
    }
}
