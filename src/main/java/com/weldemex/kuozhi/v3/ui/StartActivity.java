package com.weldemex.kuozhi.v3.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.weldemex.kuozhi.R;

/**
 * The launcher: shows the splash, then opens the main page and closes itself.
 */
public class StartActivity extends AppCompatActivity {

    private static final long SPLASH_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startAnim();
    }

    /**
     * The opening; by default the splash itself.
     */
    protected void startAnim() {
        startSplash();
    }

    protected void startSplash() {
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(() -> {
            startActivity(new Intent(this, DefaultPageActivity.class));
            finish();
        }, SPLASH_MILLIS);
    }
}
