/*
 * Shows the main screen, where four module tiles all lead to the face photo capture flow. Back
 * presses are ignored, so the user can only leave this screen through a tile.
 */
package com.lorbelix.glowcamera.activity.main;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.app.ActivityManager;
import com.lorbelix.glowcamera.foundation.app.BaseActivity;

public class MainActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        // do nothing here.
    }

    @Override
    public void onCreates(Bundle savedInstanceState) {
        setContentView(R.layout.glowcamera_main_activity);
    }

    /**
     * All four tiles take the same branch. The activity finishes right after asking
     * ActivityManager for the face photo action, which removes this screen from the back stack.
     */
    @OnClick({R.id.v_glowcamera_main_module_bg_first, R.id.v_glowcamera_main_module_bg_second
            , R.id.v_glowcamera_main_module_bg_third, R.id.v_glowcamera_main_module_bg_fourth})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.v_glowcamera_main_module_bg_first:
            case R.id.v_glowcamera_main_module_bg_second:
            case R.id.v_glowcamera_main_module_bg_third:
            case R.id.v_glowcamera_main_module_bg_fourth:
                ActivityManager.getActivityManager().startWithAction(".activity.face.TakeFacePhoto");
                finish();
                break;


        }
    }
}
