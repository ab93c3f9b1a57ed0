/*
 * Shows a fixed maintenance screen that the back key cannot leave.
 */
package com.fenvato.app.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.fenvato.app.R;
import com.fenvato.app.base.AppBaseActivity;

public class MaintenanceActivity extends AppBaseActivity {

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);
        hideGlobalLoadingView(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for a back press, without calling super, keeps the activity from being
        // finished; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
