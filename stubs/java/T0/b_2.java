package T0;

import java.util.List;

/**
 * STAND-IN, with W0.b_2, for the runtime-permission library: tells whether every result of a
 * request is a grant.
 */
public final class b_2 {
    private b_2() {
    }

    public static boolean a(List<?> results) {
        if (results.isEmpty()) {
            return false;
        }
        for (Object result : results) {
            if (!Boolean.TRUE.equals(result)) {
                return false;
            }
        }
        return true;
    }
}
