package org.zenleza.realbarcode;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.niska.layout.DeviceSupportFragment;

/** The launcher: its layout holds the containers that the app's screens are added to. */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /** Opens the supported-devices list over the current screen (the result screen's showDevice). */
    public void showDeviceList() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentContainer, new DeviceSupportFragment())
                .addToBackStack(null)
                .commit();
    }
}
