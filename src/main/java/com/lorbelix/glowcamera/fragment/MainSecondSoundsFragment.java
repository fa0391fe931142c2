/*
 * A fragment that shows its records in a single sideways-scrolling row. A tapped item either
 * toggles playback and, when the camera activity is on top, adds the item's image to it as a
 * sticker, or opens the subscription dialog. Only the first two positions are free without a
 * subscription. The records come from the arguments Bundle under "DataSounds", and position comes
 * from newInstance. The fragment is registered with EventBus from onCreate to onDestroy.
 */
package com.lorbelix.glowcamera.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.activity.adapter.MainSecondSoundsAdapter;
import com.lorbelix.glowcamera.activity.face.TakeFacePhotoActivity;
import com.lorbelix.glowcamera.activity.subscribe.GlowCameraSubscribeProPageDialog;
import com.lorbelix.glowcamera.db.RecordItem;
import com.lorbelix.glowcamera.foundation.app.ActivityManager;
import com.lorbelix.glowcamera.pay.PurchaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainSecondSoundsFragment extends Fragment {
    private RecyclerView mRecyclerView;


    private List<RecordItem> mMainDataTypesRecords = new ArrayList<>();
    private GridLayoutManager gridLayoutManager;
    private static final String ARG_POSITION = "position";

    private int position;
    private String drawablePath = "file:///android_asset/activities/";

    private MainSecondSoundsAdapter mainSecondSoundsAdapter;

    /**
     * Only the position is stored here; a caller has to add the "DataSounds" list to the same
     * arguments, otherwise getParcelableArrayList returns null.
     */
    public static MainSecondSoundsFragment newInstance(int position) {
        MainSecondSoundsFragment f = new MainSecondSoundsFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    public MainSecondSoundsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy; EventBus needs at least one
        // @Subscribe method, which onAddedEvent provides.
        EventBus.getDefault().register(this);
        // getArguments() must be non-null, so the fragment has to be created through newInstance.
        position = getArguments().getInt(ARG_POSITION);

        // This replaces the empty list from the field initializer with the list from the
        // arguments, or with null if the key is absent.
        mMainDataTypesRecords = getArguments().getParcelableArrayList("DataSounds");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fm_content, null);
        mRecyclerView = view.findViewById(R.id.rc_fm_content);
        // Nested scrolling is off so drags on this row are not passed on to a scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        initView();
        return view;
    }

    private void initView() {
        // One span in HORIZONTAL orientation gives a single row that scrolls sideways.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);

        mainSecondSoundsAdapter = new MainSecondSoundsAdapter(getActivity(), mMainDataTypesRecords, position, new MainSecondSoundsAdapter.SubscribeBtnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        mainSecondSoundsAdapter.setmPlayingBtnClickListener(new MainSecondSoundsAdapter.PlayingBtnClickListener() {
            @Override
            public void onClick(RecordItem recordItem, int position) {

                // The first two items are free; the rest require a subscription
                if (position ==0|| position ==1||PurchaseHelper.instance().isSubscribed()) {
                    // Playback is toggled even when the top activity is not the camera screen; the
                    // sticker is only added when it is.
                    mainSecondSoundsAdapter.toggleCurrentVolumnPlaying(position);
                    if (ActivityManager.getActivityManager().getTopActivity() instanceof TakeFacePhotoActivity) {
                        ((TakeFacePhotoActivity) ActivityManager.getActivityManager().getTopActivity()).addSticker(assets2Drawable(getActivity(), recordItem.getImg()));
                    }


                } else {
                    if (ActivityManager.getActivityManager().getTopActivity() instanceof TakeFacePhotoActivity) {
                        GlowCameraSubscribeProPageDialog glowCameraSubscribeProPageDialog = ((TakeFacePhotoActivity) ActivityManager.getActivityManager().getTopActivity()).getGlowCameraSubscribeProPageDialog();
                        // The dialog is shown only when it is not already added, visible or being
                        // removed, so repeated taps do not show it twice.
                        if (glowCameraSubscribeProPageDialog != null && !glowCameraSubscribeProPageDialog.isAdded() && !glowCameraSubscribeProPageDialog.isVisible() && !glowCameraSubscribeProPageDialog.isRemoving()) {
                            glowCameraSubscribeProPageDialog.show();
                        }
                    }


                }
            }
        });


        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mainSecondSoundsAdapter);
    }

    /**
     * Opens a path relative to the assets root and decodes it. It returns null when opening fails
     * or the stream cannot be decoded. The stream is closed in finally on both paths.
     */
    public static Drawable assets2Drawable(Context context, String assets) {
        InputStream is = null;
        Drawable d = null;
        try {
            is = context.getAssets().open(assets);
            d = Drawable.createFromStream(is, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return d;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void generateDatas(List<RecordItem> mMainAllDataTypesRecords) {
        // The list is refilled in place, so the adapter that received this same instance sees the
        // new contents.
        mMainDataTypesRecords.clear();
        mMainDataTypesRecords.addAll(mMainAllDataTypesRecords);


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddedEvent(Object object) {

    }
}
