/*
 * Wires the two views of the subscribe-button row holder, a Lottie animation view and a
 * ConstraintLayout, by id, and clears them on unbind.
 */
package com.lorbelix.glowcamera.activity.adapter;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.lorbelix.glowcamera.R;

public class MainSecondSoundsAdapter$SubscribeFourAgeSubsBtnHolder_ViewBinding implements Unbinder {
  private MainSecondSoundsAdapter.SubscribeFourAgeSubsBtnHolder target;

  @UiThread
  public MainSecondSoundsAdapter$SubscribeFourAgeSubsBtnHolder_ViewBinding(
      MainSecondSoundsAdapter.SubscribeFourAgeSubsBtnHolder target, View source) {
    this.target = target;

    // Lookup fails if the view at this id is not a LottieAnimationView; the quoted text names the
    // field in the error.
    target.btn_request_perssion = Utils.findRequiredViewAsType(source, R.id.btn_request_perssion, "field 'btn_request_perssion'", LottieAnimationView.class);
    target.cl_scribe_now_btn = Utils.findRequiredViewAsType(source, R.id.cl_scribe_now_btn, "field 'cl_scribe_now_btn'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    MainSecondSoundsAdapter.SubscribeFourAgeSubsBtnHolder target = this.target;
    // A second unbind throws because the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_request_perssion = null;
    target.cl_scribe_now_btn = null;
  }
}
