package W0;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the runtime-permission library through which the scanner asks for the camera (the
 * code knows it only by its short names W0/T0, and no served package matches them). A request is
 * answered from the permissions the app holds, one result per permission (true when granted), to
 * each listener; a listener removes itself with d.
 */
public final class b_2 {
    public interface a_2 {
        void a(List<Object> results);
    }

    private final Context context;
    private final List<a_2> listeners = new CopyOnWriteArrayList<>();

    public b_2(Context context) {
        this.context = context;
    }

    public void addListener(a_2 listener) {
        listeners.add(listener);
    }

    public void d(a_2 listener) {
        listeners.remove(listener);
    }

    public void request(String... permissions) {
        List<Object> results = new ArrayList<>();
        for (String permission : permissions) {
            results.add(ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
        }
        for (a_2 listener : listeners) {
            listener.a(results);
        }
    }
}
