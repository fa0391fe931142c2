/*
 * Dialog that offers to play an ad. showDialog builds it with cancel and close buttons, and
 * tapping play runs show on the shared interstitial helper. onCreateView wires the layout's play
 * view to BaseDialog's button-click path with BUTTON_INDEX_PLAY. On dismiss, if the top activity
 * is the subscribe screen, that screen's subscribe view is hidden.
 */
package com.lorbelix.glowcamera.ad;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.activity.subscribe.SubscribeActivity;
import com.lorbelix.glowcamera.foundation.app.ActivityManager;
import com.lorbelix.glowcamera.foundation.thread.GFuture;
import com.lorbelix.glowcamera.foundation.widget.BaseDialog;

public class WatchAdDialog extends BaseDialog {
    public final static int BUTTON_INDEX_PLAY = 1;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The instanceof check limits the static SubscribeActivity.getInstance call to times when
        // that screen is on top.
        if (ActivityManager.getActivityManager().getTopActivity() instanceof SubscribeActivity) {
            SubscribeActivity.getInstance().getRbv_subscribe_view().setVisibility(View.GONE);
        }
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.glowcamera_dlg_video_ad;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        widthValue = ViewGroup.LayoutParams.MATCH_PARENT;
        View button_play = layout.findViewById(R.id.btn_Play_watch_ads);
        button_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatchAdDialog.this.onClickButton(BUTTON_INDEX_PLAY);
            }
        });
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on each resume so that back presses and outside taps can dismiss the
        // dialog.
        setCancelable(true);
    }

    public static GFuture<Boolean> showDialog() {
        final GFuture<Boolean> future = new GFuture<>();
        WatchAdDialog dialog = new WatchAdDialog();
        dialog.canCancel(true).showCloseButton(true)
                .setOnButtonClickListener(new OnButtonClickListener() {
            @Override
            public boolean onButtonClick(BaseDialog dialog, int buttonIndex) {
                if (buttonIndex == BUTTON_INDEX_PLAY) {
                    GoogleInterstitialAdHelper.defaultInstance().show().addSuccessfulListener(new GFuture.GFutureListener<Void>() {
                        @Override
                        public void apply(GFuture<Void> result) {

                        }
                    });
                }
                // Returns false for every button index; BaseDialog decides what that return value
                // means.
                return false;
            }
        });
        dialog.show();
        return future;
    }
}
