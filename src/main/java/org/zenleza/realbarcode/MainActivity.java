package org.zenleza.realbarcode;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/** The launcher: its layout holds the containers that the app's screens are added to. */
public class MainActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
