package niska.sdk.internal;

import java.util.Collections;
import java.util.List;

public abstract class EmptyListProvider implements SdkMarker {
    /**
     * Returns the shared immutable empty list, so adding to it throws.
     */
    public static List getEmptyList() {
        return Collections.EMPTY_LIST;
    }
}
