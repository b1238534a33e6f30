package W0;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the runtime-permission library through which the scanner asks for the camera (the
 * code knows it only by its short names W0/T0, and no served package matches them). A request whose
 * permissions the app holds is answered at once; otherwise the system is asked for the ones it
 * lacks (the user's prompt), through a fragment without a view added to the activity, and the
 * answer comes when the system gives it. The answer is one result per permission (true when
 * granted), to each listener; a listener removes itself with d.
 */
public final class b_2 {
    public interface a_2 {
        void a(List<Object> results);
    }

    private final FragmentActivity activity;
    private final List<a_2> listeners = new CopyOnWriteArrayList<>();

    public b_2(FragmentActivity activity) {
        this.activity = activity;
    }

    public void addListener(a_2 listener) {
        listeners.add(listener);
    }

    public void d(a_2 listener) {
        listeners.remove(listener);
    }

    public void request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            answer(permissions, new String[0], new int[0]);
            return;
        }
        Asker asker = new Asker();
        asker.owner = this;
        asker.permissions = permissions;
        asker.missing = missing.toArray(new String[0]);
        activity.getSupportFragmentManager().beginTransaction().add(asker, null).commitAllowingStateLoss();
    }

    /** Each permission is granted when it was held, or when the system granted it when asked. */
    private void answer(String[] permissions, String[] asked, int[] grants) {
        List<Object> results = new ArrayList<>();
        for (String permission : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            for (int i = 0; i < asked.length; i++) {
                if (asked[i].equals(permission)) {
                    granted = grants[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            results.add(granted);
        }
        for (a_2 listener : listeners) {
            listener.a(results);
        }
    }

    /** Asks the system for the missing permissions once it is added, and hands on its answer. */
    public static final class Asker extends Fragment {
        private b_2 owner;
        private String[] permissions;
        private String[] missing;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner != null) {
                requestPermissions(missing, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grants) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (owner != null) {
                owner.answer(permissions, asked, grants);
            }
        }
    }
}
