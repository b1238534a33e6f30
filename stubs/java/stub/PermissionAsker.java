package stub;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fondesa.kpermissions.PermissionStatus;
import com.fondesa.kpermissions.PermissionStatusKt;
import com.fondesa.kpermissions.extension.CheckPermissionsStatusKt;
import com.fondesa.kpermissions.request.runtime.RuntimePermissionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for kpermissions' own runtime handler (ResultLauncherRuntimePermissionHandler), which
 * asks through the activity-result API of androidx.fragment 1.3 and later; this build has
 * fragment 1.2.5 (fragment 1.3 needs lifecycle 2.3, whose resources Debian's aapt does not read,
 * and it changes how the app's Back and activity results are handled). A request whose
 * permissions the app holds is answered at once with their statuses; otherwise the system is
 * asked (the user's prompt), through a fragment without a view added to the activity and removed
 * again when the system answers, and each permission is answered Granted,
 * Denied.ShouldShowRationale or Denied.Permanently.
 */
public final class PermissionAsker implements RuntimePermissionHandler {
    private final FragmentActivity activity;
    private final Map<Set<String>, RuntimePermissionHandler.Listener> listeners = new HashMap<>();

    public PermissionAsker(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void attachListener(String[] permissions, RuntimePermissionHandler.Listener listener) {
        listeners.put(new HashSet<>(Arrays.asList(permissions)), listener);
    }

    @Override
    public void handleRuntimePermissions(String[] permissions) {
        RuntimePermissionHandler.Listener listener = listeners.get(new HashSet<>(Arrays.asList(permissions)));
        if (listener == null) {
            return;
        }
        List<PermissionStatus> statuses = CheckPermissionsStatusKt.checkRuntimePermissionsStatus(activity, Arrays.asList(permissions));
        if (PermissionStatusKt.allGranted(statuses)) {
            listener.onPermissionsResult(statuses);
            return;
        }
        Asker asker = new Asker();
        asker.listener = listener;
        asker.permissions = permissions;
        activity.getSupportFragmentManager().beginTransaction().add(asker, null).commitAllowingStateLoss();
    }

    /** Asks the system for the permissions once it is added, and hands on its answer. */
    public static final class Asker extends Fragment {
        private RuntimePermissionHandler.Listener listener;
        private String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (listener != null) {
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grants) {
            // One status for each permission requested: one the system left out of its answer (a
            // cancelled request answers nothing) counts as held or not, as it stands.
            List<PermissionStatus> statuses = new ArrayList<>();
            for (String permission : permissions) {
                boolean granted = ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
                for (int i = 0; i < asked.length; i++) {
                    if (asked[i].equals(permission)) {
                        granted = grants[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
                if (granted) {
                    statuses.add(new PermissionStatus.Granted(permission));
                } else if (shouldShowRequestPermissionRationale(permission)) {
                    statuses.add(new PermissionStatus.Denied.ShouldShowRationale(permission));
                } else {
                    statuses.add(new PermissionStatus.Denied.Permanently(permission));
                }
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener != null) {
                listener.onPermissionsResult(statuses);
            }
        }
    }
}
