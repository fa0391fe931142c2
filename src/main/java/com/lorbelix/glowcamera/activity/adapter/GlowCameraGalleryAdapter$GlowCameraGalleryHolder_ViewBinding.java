/*
 * Fills a gallery row holder's two image fields by id from its item view, and clears them on
 * unbind.
 */
package com.lorbelix.glowcamera.activity.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbelix.glowcamera.R;

public class GlowCameraGalleryAdapter$GlowCameraGalleryHolder_ViewBinding implements Unbinder {
  private GlowCameraGalleryAdapter.GlowCameraGalleryHolder target;

  @UiThread
  public GlowCameraGalleryAdapter$GlowCameraGalleryHolder_ViewBinding(GlowCameraGalleryAdapter.GlowCameraGalleryHolder target,
      View source) {
    this.target = target;

    // Fails if either id is absent from the row or is not an ImageView; the quoted text names the
    // field in the error.
    target.img_glowcamera_pink = Utils.findRequiredViewAsType(source, R.id.img_glowcamera_pink, "field 'img_glowcamera_pink'", ImageView.class);
    target.img_glowcamera_pink_sel = Utils.findRequiredViewAsType(source, R.id.img_glowcamera_pink_sel, "field 'img_glowcamera_pink_sel'", ImageView.class);
  }

  @Override
  public void unbind() {
    GlowCameraGalleryAdapter.GlowCameraGalleryHolder target = this.target;
    // Throws on a second unbind because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_glowcamera_pink = null;
    target.img_glowcamera_pink_sel = null;
  }
}
