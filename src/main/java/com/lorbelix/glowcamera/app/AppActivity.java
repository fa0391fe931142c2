/*
 * Base activity for the app's screens. It defines the request codes used by the photo picking and
 * cropping flow. It also passes every activity result to SelectPhotoFromMedia, which acts only on
 * those two codes, before the normal result handling runs.
 */
package com.lorbelix.glowcamera.app;

import android.content.Intent;
import android.os.Bundle;

import com.lorbelix.glowcamera.foundation.app.BaseActivity;

/**
 * 项目活动类的基类
 */
public class AppActivity extends BaseActivity{
    /* ******************************************************************************************
     *
     * 常量
     *
     * ******************************************************************************************/

    /**
     * 从多媒体中获取图片
     */
    public static final int REQUEST_CODE_SELECT_PHOTO = 100;
    /**
     * 从多媒体中获取图片，选择后进入裁剪页面
     */
    public static final int REQUEST_CODE_RESIZE_PHOTO = 101;

    /* ******************************************************************************************
     *
     * Activity事件函数
     *
     * ******************************************************************************************/

    @Override
    public void onCreates(Bundle savedInstanceState) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request code. The boolean that SelectPhotoFromMedia returns is ignored,
        // so super still sees each result, including the ones already handled here.
        SelectPhotoFromMedia.onActivityForResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
