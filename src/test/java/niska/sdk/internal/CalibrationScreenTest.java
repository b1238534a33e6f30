package niska.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.lordevio.ScanFragment;
import org.zenleza.realbarcode.MainActivity;
import org.zenleza.realbarcode.R;

/** The scanner's calibration screen (ScanFragment's presenter, a CalibrationFragment) in the launcher. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationScreenTest {
    private MainActivity activity;

    private void showScanner() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, new ScanFragment()).commit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        ScanFragment.Companion.setVendorName(null);
    }

    @Test
    public void deniedCameraLeadsToTheAppSettings() {
        ScanFragment.Companion.setVendorName("GS1");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        showScanner();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("We are unable to get the permission for camera and location. You may need to setup permission.",
                message.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:org.zenleza.realbarcode", settings.intent.getDataString());
        assertEquals(0x5ca, settings.requestCode & 0xffff);
    }
}
