/*
 * Fills LaunchActivity's three view fields by id from a view tree and clears them again on unbind;
 * one instance binds one activity and can be unbound once.
 */
package com.lorbelix.glowcamera.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbelix.glowcamera.R;

public class LaunchActivity_ViewBinding implements Unbinder {
  private LaunchActivity target;

  @UiThread
  public LaunchActivity_ViewBinding(LaunchActivity target) {
    // With no root given, the lookup starts from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LaunchActivity_ViewBinding(LaunchActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view has another type; the quoted string names
    // the field in that error.
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", VideoView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.tv_progress_percents = Utils.findRequiredViewAsType(source, R.id.tv_progress_percents, "field 'tv_progress_percents'", TextView.class);
  }

  @Override
  public void unbind() {
    LaunchActivity target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.mProgressBar = null;
    target.tv_progress_percents = null;
  }
}
