/*
 * Binds GuideVersionThreeActivity's views by id and sends clicks from four views to its
 * onViewClicked, and unbind later undoes both. The constructor looks up each required view under
 * the source root and stores it in the activity's field. For the four clickable views, it also
 * keeps the view in its own field so unbind can remove the listener later. unbind can run only
 * once: it nulls the target first, so a second call throws.
 */
package com.lorbelix.glowcamera.activity.subscribe;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorbelix.glowcamera.R;
import com.google.android.exoplayer2.ui.PlayerView;

public class GuideVersionThreeActivity_ViewBinding implements Unbinder {
    private GuideVersionThreeActivity target;

    private View view7f0a029a;
    private View view7f0a029b;
    private View view7f0a02ba;
    private View view7f0a02c7;

    /**
     * Uses the window's decor view as the lookup root, so it must run after the activity's content
     * view is set.
     */
    public GuideVersionThreeActivity_ViewBinding(GuideVersionThreeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GuideVersionThreeActivity_ViewBinding(final GuideVersionThreeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is not found under the source. The description string
        // names the field and method in that error message.
        view = Utils.findRequiredView(source, R.id.tv_1_turn_on_permission, "field 'tv_1_turn_on_permission' and method 'onViewClicked'");
        target.tv_1_turn_on_permission = Utils.castView(view, R.id.tv_1_turn_on_permission, "field 'tv_1_turn_on_permission'", TextView.class);
        view7f0a029a = view;
        // The debouncing listener ignores further clicks until the main thread re-enables it, so a
        // quick double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_2_start_subscribe, "field 'tv_2_start_subscribe' and method 'onViewClicked'");
        target.tv_2_start_subscribe = Utils.castView(view, R.id.tv_2_start_subscribe, "field 'tv_2_start_subscribe'", TextView.class);
        view7f0a029b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rc_gallery = Utils.findRequiredViewAsType(source, R.id.rc_gallery, "field 'rc_gallery'", RecyclerView.class);
        target.videoSurfaceView = Utils.findRequiredViewAsType(source, R.id.sp_video_bg, "field 'videoSurfaceView'", PlayerView.class);
        target.img_glowcamera_get_all = Utils.findRequiredViewAsType(source, R.id.img_glowcamera_get_all, "field 'img_glowcamera_get_all'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_glow_camera_first_subscribe_close, "field 'tv_glow_camera_first_subscribe_close' and method 'onViewClicked'");
        target.tv_glow_camera_first_subscribe_close = Utils.castView(view, R.id.tv_glow_camera_first_subscribe_close, "field 'tv_glow_camera_first_subscribe_close'", TextView.class);
        view7f0a02ba = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv__3_day_free_trial_then_199_year = Utils.findRequiredViewAsType(source, R.id.tv__3_day_free_trial_then_199_year, "field 'tv__3_day_free_trial_then_199_year'", TextView.class);
        // The privacy link is bound for clicks only and has no field on the activity, so unbind
        // only clears its listener.
        view = Utils.findRequiredView(source, R.id.tv_privacy_policy, "method 'onViewClicked'");
        view7f0a02c7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        GuideVersionThreeActivity target = this.target;
        // Because target is cleared before anything else, a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_1_turn_on_permission = null;
        target.tv_2_start_subscribe = null;
        target.rc_gallery = null;
        target.videoSurfaceView = null;
        target.img_glowcamera_get_all = null;
        target.tv_glow_camera_first_subscribe_close = null;
        target.tv__3_day_free_trial_then_199_year = null;

        // Removing the listeners drops their references to the activity.
        view7f0a029a.setOnClickListener(null);
        view7f0a029a = null;
        view7f0a029b.setOnClickListener(null);
        view7f0a029b = null;
        view7f0a02ba.setOnClickListener(null);
        view7f0a02ba = null;
        view7f0a02c7.setOnClickListener(null);
        view7f0a02c7 = null;
    }
}
