/*
 * Connects SubscribeActivity's view fields to views in the layout by id and attaches debounced
 * click listeners that call setViewClick for the close text and onViewClicked for restore. The
 * constructor that takes only the activity looks up views in its window decor view. unbind
 * reverses the work: it clears the fields and detaches both listeners, and it may run only once.
 */
package com.lorbelix.glowcamera.activity.subscribe;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.widget.cycleround.ImageCycleView;
import com.github.mmin18.widget.RealtimeBlurView;

public class SubscribeActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; set to null there, which is how a second unbind is
     * detected.
     */
    private SubscribeActivity target;

    /**
     * The clicked views are kept so unbind can remove their listeners after the activity fields
     * are cleared.
     */
    private View tvCloseSubscribeEnterView;
    private View tvRestoreView;

    public SubscribeActivity_ViewBinding(SubscribeActivity target) {
        // Uses the window's decor view as the root for lookups, so the content view must already
        // be set before this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    public SubscribeActivity_ViewBinding(final SubscribeActivity target, View source) {
        this.target = target;

        // Each required lookup fails with an exception naming the field when its id is missing
        // from the layout or has the wrong type.
        target.tv_subscribe_privacy = Utils.findRequiredViewAsType(source, R.id.tv_subscribe_privacy, "field 'tv_subscribe_privacy'", TextView.class);
        target.rbv_subscribe_view = Utils.findRequiredViewAsType(source, R.id.rbv_subscribe_view, "field 'rbv_subscribe_view'", RealtimeBlurView.class);
        target.dlg_subscribe_help_item_first = Utils.findRequiredViewAsType(source, R.id.dlg_subscribe_help_item_first, "field 'dlg_subscribe_help_item_first'", ConstraintLayout.class);
        target.dlg_subscribe_help_item_second = Utils.findRequiredViewAsType(source, R.id.dlg_subscribe_help_item_second, "field 'dlg_subscribe_help_item_second'", ConstraintLayout.class);
        target.dlg_subscribe_help_item_third = Utils.findRequiredViewAsType(source, R.id.dlg_subscribe_help_item_third, "field 'dlg_subscribe_help_item_third'", ConstraintLayout.class);
        target.btn_request_perssion = Utils.findRequiredViewAsType(source, R.id.btn_request_perssion, "field 'btn_request_perssion'", TextView.class);
        target.tv_take_selfies_with_funny_beauty_camera_and_cool_camera_photo_editor = Utils.findRequiredViewAsType(source, R.id.tv_take_selfies_with_funny_beauty_camera_and_cool_camera_photo_editor, "field 'tv_take_selfies_with_funny_beauty_camera_and_cool_camera_photo_editor'", TextView.class);
        target.cycleView = Utils.findRequiredViewAsType(source, R.id.cycle_image, "field 'cycleView'", ImageCycleView.class);

        View view;
        // One lookup serves both the close text field and its click handler, so the view is found
        // once and then cast for the field.
        view = Utils.findRequiredView(source, R.id.tv_close_subscribe_enter, "field 'tv_close_subscribe_enter' and method 'setViewClick'");
        target.tv_close_subscribe_enter = Utils.castView(view, R.id.tv_close_subscribe_enter, "field 'tv_close_subscribe_enter'", TextView.class);
        tvCloseSubscribeEnterView = view;
        // The debouncing listener ignores clicks that come right after another one, on top of any
        // check the activity does itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.setViewClick(clickedView);
            }
        });
        target.tv_read_more = Utils.findRequiredViewAsType(source, R.id.tv_read_more, "field 'tv_read_more'", TextView.class);
        target.tv_desc_content = Utils.findRequiredViewAsType(source, R.id.tv_desc_content, "field 'tv_desc_content'", TextView.class);

        View restoreView;
        restoreView = Utils.findRequiredView(source, R.id.tv_restore, "method 'onViewClicked'");
        tvRestoreView = restoreView;
        restoreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        SubscribeActivity target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_subscribe_privacy = null;
        target.rbv_subscribe_view = null;
        target.dlg_subscribe_help_item_first = null;
        target.dlg_subscribe_help_item_second = null;
        target.dlg_subscribe_help_item_third = null;
        target.btn_request_perssion = null;
        target.tv_take_selfies_with_funny_beauty_camera_and_cool_camera_photo_editor = null;
        target.cycleView = null;
        target.tv_close_subscribe_enter = null;
        target.tv_read_more = null;
        target.tv_desc_content = null;

        // Removing the listeners drops the last references the views hold to the activity through
        // these bindings.
        tvCloseSubscribeEnterView.setOnClickListener(null);
        tvCloseSubscribeEnterView = null;

        tvRestoreView.setOnClickListener(null);
        tvRestoreView = null;
    }
}
