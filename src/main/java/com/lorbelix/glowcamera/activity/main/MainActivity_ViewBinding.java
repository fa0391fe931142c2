/*
 * Connects MainActivity's four tile views to its onViewClicked handler and removes those
 * connections on unbind. The constructor finds each view under the given root and keeps it in its
 * own field. Each view gets a ButterKnife debouncing listener, which ignores rapid repeat clicks
 * and passes the clicked view to the handler. unbind clears every listener and reference and may
 * run only once.
 */
package com.lorbelix.glowcamera.activity.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorbelix.glowcamera.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View view7f090204;

  private View view7f090206;

  private View view7f090207;

  private View view7f090205;

  /**
   * Uses the activity window's decor view as the lookup root, so the content view must already be
   * set when this runs.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the handler when the id is missing from the
    // layout; it does not return null.
    view = Utils.findRequiredView(source, R.id.v_glowcamera_main_module_bg_first, "method 'onViewClicked'");
    view7f090204 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_glowcamera_main_module_bg_second, "method 'onViewClicked'");
    view7f090206 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_glowcamera_main_module_bg_third, "method 'onViewClicked'");
    view7f090207 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.v_glowcamera_main_module_bg_fourth, "method 'onViewClicked'");
    view7f090205 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Setting target to null first makes a second unbind throw instead of dereferencing fields
    // that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f090204.setOnClickListener(null);
    view7f090204 = null;
    view7f090206.setOnClickListener(null);
    view7f090206 = null;
    view7f090207.setOnClickListener(null);
    view7f090207 = null;
    view7f090205.setOnClickListener(null);
    view7f090205 = null;
  }
}
