package com.teltario.kidslauncher;

import android.os.Bundle;

import com.teltario.kidslauncher.customizedView.StatusBarCompatActivity;

/**
 * Activity that shows the parental_control layout on the status-bar compat base.
 */
public class ParentalControl extends StatusBarCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parental_control);
    }
}
