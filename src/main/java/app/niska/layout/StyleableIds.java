/*
 * Carries a styleable attribute array and three indices into it, which AutoSizeHelper reads as the
 * text-size ratio, the drawable width share and the fit-height flag. Instances compare and hash as
 * values of all four fields.
 */
package app.niska.layout;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

final public class StyleableIds	{
    public StyleableIds(int[] styleID, int capacityID, int percentId, int vertialID) {
        Intrinsics.checkNotNullParameter(styleID, "styleID");
        // The array is stored as passed, without a copy, and getStyleIds returns that same array.
        this.styleIds = styleID;
        this.capacityId = capacityID;
        this.percentId = percentId;
        this.verticalId = vertialID;
    }

    private final int capacityId;
    private final int percentId;

    private final int[] styleIds;

    private final int verticalId;

    public final int getCapacityId() {
        return this.capacityId;
    }

    public final int getPercentId() {
        return this.percentId;
    }

    public final int[] getStyleIds() {
        return this.styleIds;
    }

    public final int getVerticalId() {
        return this.verticalId;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StyleableIds)) {
            return false;
        }
        StyleableIds styleableIDs = (StyleableIds) obj;
        // Intrinsics.areEqual calls the array's equals, which compares references, so two
        // instances match only when they share one array, even though hashCode agrees for equal
        // contents.
        if (!Intrinsics.areEqual(this.styleIds, styleableIDs.styleIds)) {
            return false;
        }
        if (this.capacityId != styleableIDs.capacityId) {
            return false;
        }
        if (this.percentId != styleableIDs.percentId) {
            return false;
        }
        return this.verticalId == styleableIDs.verticalId;
    }

    public int hashCode() {
        // Each field enters in turn, multiplying the running value by 31 first.
        return (((((Arrays.hashCode(this.styleIds) * 31) + this.capacityId) * 31) + this.percentId) * 31) + this.verticalId;
    }

    public String toString() {
        int[] ids = this.styleIds;
        String idsText = Arrays.toString(ids);
        return "StyleableID(styleID=" +
                idsText +
                ", capacityID=" +
                this.capacityId +
                ", percentId=" +
                this.percentId +
                ", vertialID=" +
                this.verticalId +
                ")";
    }
}
