/*
 * Shows a block of text read from an asset file under a title, with both taken from the launching
 * intent. An intent delivered later to the running activity replaces the content the same way.
 */
package com.lorbelix.glowcamera.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.app.BaseActivity;
import com.lorbelix.glowcamera.foundation.utils.FileUtil;

public class TextActivity extends BaseActivity {

    @BindView(R.id.tv_text_title)
    TextView tv_text_title;

    @Override
    public void onCreates(Bundle savedInstanceState) {
        setContentView(R.layout.glowcamera_default_activity_text);
        setContent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setContent(intent);
        super.onNewIntent(intent);
    }

    /**
     * TITLE carries a string resource id, not text, and CONTENT carries an asset file name that is
     * decoded as UTF-8. If an extra is absent, that view keeps its current text.
     */
    private void setContent(Intent intent) {
        if (intent.hasExtra("TITLE")) {
            tv_text_title.setText(getString(intent.getIntExtra("TITLE", 0)));
        }
        if (intent.hasExtra("CONTENT")) {
            String content = intent.getStringExtra("CONTENT");
            TextView textView = findViewById(R.id.mainWords);
            textView.setText(FileUtil.readAssetsFileContent(content, "UTF-8"));
        }
    }

    /**
     * The toolbar back view is the only bound click target, and it just finishes the activity.
     */
    @OnClick({R.id.tv_ic_toolbar_back_black_pressed})
    public void setViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_ic_toolbar_back_black_pressed:
                finish();
                break;


        }
    }
}
