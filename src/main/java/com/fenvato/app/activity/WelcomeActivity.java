/*
 * Shows the welcome layout. A tap on its enter button starts MainActivity and finishes this
 * activity, so back from the main screen does not return to it.
 */
package com.fenvato.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvato.app.MainActivity;
import com.fenvato.app.R;
import com.fenvato.app.base.AppBaseActivity;

/**
 * First-use welcome page, opened once by SplashActivity (which clears IS_FIRST_USE); its button
 * leads into MainActivity.
 */
public class WelcomeActivity extends AppBaseActivity {

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.welcome_enter_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
