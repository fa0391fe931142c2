/*
 * Binds the activity's annotated fields to their views by id and wires three views to its
 * setViewClick handler. The first constructor uses the window's decor view as the root, and the
 * second does the lookups. Each required lookup fails if a view is missing or has the wrong type.
 * unbind clears the fields and listeners and may run only once per binding.
 */
package com.lorbelix.glowcamera.activity.subscribe;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.foundation.widget.recyclerview.AutoPollRecyclerView;

public class RamdonFirstSubscribeActivity_ViewBinding implements Unbinder {
  private RamdonFirstSubscribeActivity target;

  /**
   * The click views are held so unbind can detach their listeners.
   */
  private View tvCloseSubsPageView;

  private View tvPrivacyAmpPolicyView;

  private View vDisableScrollView;

  public RamdonFirstSubscribeActivity_ViewBinding(RamdonFirstSubscribeActivity target) {
    // Uses the whole window's view tree, so views anywhere in the activity layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public RamdonFirstSubscribeActivity_ViewBinding(final RamdonFirstSubscribeActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the view is absent or has
    // another type.
    target.tv_subscribe_privacy = Utils.findRequiredViewAsType(source, R.id.tv_subscribe_privacy, "field 'tv_subscribe_privacy'", TextView.class);
    target.tv_subs_privacy = Utils.findRequiredViewAsType(source, R.id.tv_subs_privacy, "field 'tv_subs_privacy'", TextView.class);
    target.rvScrollview = Utils.findRequiredViewAsType(source, R.id.rv_ads_list, "field 'rvScrollview'", AutoPollRecyclerView.class);
    target.tv_start_subscribe = Utils.findRequiredViewAsType(source, R.id.tv_start_subscribe, "field 'tv_start_subscribe'", TextView.class);
    target.tv_start_your_3_day_free_trial_at_once_and_then_199_99_per_month_cancel_at_anytime = Utils.findRequiredViewAsType(source, R.id.tv_start_your_3_day_free_trial_at_once_and_then_199_99_per_month_cancel_at_anytime, "field 'tv_start_your_3_day_free_trial_at_once_and_then_199_99_per_month_cancel_at_anytime'", TextView.class);
    target.tv_3_day_free_trial_then_199_year = Utils.findRequiredViewAsType(source, R.id.tv_3_day_free_trial_then_199_year, "field 'tv_3_day_free_trial_then_199_year'", TextView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    view = Utils.findRequiredView(source, R.id.tv_close_subs_page, "method 'setViewClick'");
    tvCloseSubsPageView = view;
    // Debouncing drops clicks that come too fast after a previous one, so setViewClick is not run
    // twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy_amp_policy, "method 'setViewClick'");
    tvPrivacyAmpPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_disable_scroll, "method 'setViewClick'");
    vDisableScrollView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setViewClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RamdonFirstSubscribeActivity target = this.target;
    // A second call finds target already null and throws, so each binding is cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_subscribe_privacy = null;
    target.tv_subs_privacy = null;
    target.rvScrollview = null;
    target.tv_start_subscribe = null;
    target.tv_start_your_3_day_free_trial_at_once_and_then_199_99_per_month_cancel_at_anytime = null;
    target.tv_3_day_free_trial_then_199_year = null;
    target.videoView = null;

    // Detaching the listeners drops their references to the activity, and nulling the views
    // releases them.
    tvCloseSubsPageView.setOnClickListener(null);
    tvCloseSubsPageView = null;
    tvPrivacyAmpPolicyView.setOnClickListener(null);
    tvPrivacyAmpPolicyView = null;
    vDisableScrollView.setOnClickListener(null);
    vDisableScrollView = null;
  }
}
