/*
 * Looks up the camera screen's views in a root view, casts them and stores them in the activity's
 * fields, then wraps each tap handler in a debouncing listener. Each clicked view is also kept
 * here, so unbind can remove its listener after clearing the activity's fields. Binding must
 * happen after the layout is set. unbind may run only once; a second call throws.
 */
package com.lorbelix.glowcamera.activity.face;

import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import april.yun.JPagerSlidingTabStrip;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.activity.face.utils.ScalingTextureView;

/**
 * Binds the camera screen's views and sends the shutter, back, close, left and right taps to
 * onViewClicked; unbind is the reverse of the constructor.
 */
public class TakeFacePhotoActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value marks bindings already cleared.
   */
  private TakeFacePhotoActivity target;

  /**
   * Each of these view fields keeps one view that got a click listener, so unbind can detach it
   * later.
   */
  private View view7f0a0066;

  private View view7f0a02b4;

  private View view7f0a02ce;

  private View view7f0a02cf;

  private View view7f0a02d0;

  public TakeFacePhotoActivity_ViewBinding(TakeFacePhotoActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set, or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public TakeFacePhotoActivity_ViewBinding(final TakeFacePhotoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted description when the id is missing or the view
    // is not of the given class, rather than leaving a field null.
    target.rc_type_camera = Utils.findRequiredViewAsType(source, R.id.rc_type_camera, "field 'rc_type_camera'", Gallery.class);
    target.tabsbar_second_main = Utils.findRequiredViewAsType(source, R.id.tabsbar_second_main, "field 'tabsbar_second_main'", JPagerSlidingTabStrip.class);
    // The light icon is both a field and a click target, so it is found as a plain View, cast for
    // the field, and kept for its listener.
    view = Utils.findRequiredView(source, R.id.tv_face_dream_take_face_photo_open_close_light_icon, "field 'tv_face_dream_take_face_photo_open_close_light_icon' and method 'onViewClicked'");
    target.tv_face_dream_take_face_photo_open_close_light_icon = Utils.castView(view, R.id.tv_face_dream_take_face_photo_open_close_light_icon, "field 'tv_face_dream_take_face_photo_open_close_light_icon'", TextView.class);
    view7f0a02b4 = view;
    // The debouncing listener drops a tap that comes before its re-enable has run on the main
    // thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five taps go to the same onViewClicked, which has to tell them apart by the view it
        // receives.
        target.onViewClicked(p0);
      }
    });
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager_second_main, "field 'pager'", ViewPager.class);
    target.tv_glowcamera_save_btn_bg = Utils.findRequiredViewAsType(source, R.id.tv_glowcamera_save_btn_bg, "field 'tv_glowcamera_save_btn_bg'", TextView.class);
    target.tv_selfie_lab_recetagle_three_four_icon = Utils.findRequiredViewAsType(source, R.id.tv_selfie_lab_recetagle_three_four_icon, "field 'tv_selfie_lab_recetagle_three_four_icon'", TextView.class);
    target.tv_skin_analyzer = Utils.findRequiredViewAsType(source, R.id.tv_skin_analyzer, "field 'tv_skin_analyzer'", TextView.class);
    // The layout must declare this view as ScalingTextureView; a plain TextureView would fail the
    // type check.
    target.mTextureView = Utils.findRequiredViewAsType(source, R.id.texture, "field 'mTextureView'", ScalingTextureView.class);
    target.glowcamera_style_anime_finish_icons = Utils.findRequiredViewAsType(source, R.id.glowcamera_style_anime_finish_icons, "field 'glowcamera_style_anime_finish_icons'", ConstraintLayout.class);
    target.glowcamera_hot_all = Utils.findRequiredViewAsType(source, R.id.glowcamera_hot_all, "field 'glowcamera_hot_all'", ConstraintLayout.class);
    // These masks are bound as plain Views, so any view class in the layout is accepted.
    target.vtop_take_picture = Utils.findRequiredView(source, R.id.vtop_take_picture, "field 'vtop_take_picture'");
    target.v_sixteen_nine_top = Utils.findRequiredView(source, R.id.v_sixteen_nine_top, "field 'v_sixteen_nine_top'");
    target.v_sixteen_nine_bottom = Utils.findRequiredView(source, R.id.v_sixteen_nine_bottom, "field 'v_sixteen_nine_bottom'");
    target.v_three_four_top = Utils.findRequiredView(source, R.id.v_three_four_top, "field 'v_three_four_top'");
    target.v_three_four_bottom = Utils.findRequiredView(source, R.id.v_three_four_bottom, "field 'v_three_four_bottom'");
    target.v_one_one_top = Utils.findRequiredView(source, R.id.v_one_one_top, "field 'v_one_one_top'");
    target.v_one_one_bottom = Utils.findRequiredView(source, R.id.v_one_one_bottom, "field 'v_one_one_bottom'");
    // The shutter button is bound only for its tap; the activity gets no field for it.
    view = Utils.findRequiredView(source, R.id.btnTakePhoto, "method 'onViewClicked'");
    view7f0a0066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_selfie_lab_type_pictures_icon_anim_close, "method 'onViewClicked'");
    view7f0a02ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_selfie_lab_type_pictures_icon_anim_left, "method 'onViewClicked'");
    view7f0a02cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_selfie_lab_type_pictures_icon_anim_right, "method 'onViewClicked'");
    view7f0a02d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TakeFacePhotoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the bindings count as released from this point on.
    this.target = null;

    target.rc_type_camera = null;
    target.tabsbar_second_main = null;
    target.tv_face_dream_take_face_photo_open_close_light_icon = null;
    target.pager = null;
    target.tv_glowcamera_save_btn_bg = null;
    target.tv_selfie_lab_recetagle_three_four_icon = null;
    target.tv_skin_analyzer = null;
    target.mTextureView = null;
    target.glowcamera_style_anime_finish_icons = null;
    target.glowcamera_hot_all = null;
    target.vtop_take_picture = null;
    target.v_sixteen_nine_top = null;
    target.v_sixteen_nine_bottom = null;
    target.v_three_four_top = null;
    target.v_three_four_bottom = null;
    target.v_one_one_top = null;
    target.v_one_one_bottom = null;

    // Removing the listeners drops the views' references to the activity, which each anonymous
    // listener holds through target.
    view7f0a0066.setOnClickListener(null);
    view7f0a0066 = null;
    view7f0a02b4.setOnClickListener(null);
    view7f0a02b4 = null;
    view7f0a02ce.setOnClickListener(null);
    view7f0a02ce = null;
    view7f0a02cf.setOnClickListener(null);
    view7f0a02cf = null;
    view7f0a02d0.setOnClickListener(null);
    view7f0a02d0 = null;
  }
}
