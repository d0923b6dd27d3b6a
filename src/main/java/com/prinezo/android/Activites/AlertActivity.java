/*
 * Displays the activity_alert layout when created; the activity holds no state and handles no
 * input or results of its own.
 */
package com.prinezo.android.Activites;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prinezo.android.R;

public class AlertActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);

    }

}
