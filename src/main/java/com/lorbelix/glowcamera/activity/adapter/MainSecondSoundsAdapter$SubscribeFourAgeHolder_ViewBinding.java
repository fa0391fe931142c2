/*
 * Wires the five views of a sound card row holder (icon, free and lock badges, a title and a
 * player icon) by id from the row, and clears them on unbind so the holder no longer references
 * them.
 */
package com.lorbelix.glowcamera.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorbelix.glowcamera.R;
import com.lorbelix.glowcamera.widget.RoundImageView;

public class MainSecondSoundsAdapter$SubscribeFourAgeHolder_ViewBinding implements Unbinder {
  private MainSecondSoundsAdapter.SubscribeFourAgeHolder target;

  @UiThread
  public MainSecondSoundsAdapter$SubscribeFourAgeHolder_ViewBinding(
      MainSecondSoundsAdapter.SubscribeFourAgeHolder target, View source) {
    this.target = target;

    // The icon is looked up as RoundImageView, so the layout must use that widget at this id or
    // the lookup fails.
    target.card_item_icon = Utils.findRequiredViewAsType(source, R.id.card_item_icon, "field 'card_item_icon'", RoundImageView.class);
    target.card_item_free_btn = Utils.findRequiredViewAsType(source, R.id.card_item_free_btn, "field 'card_item_free_btn'", ImageView.class);
    target.card_item_lock_btn = Utils.findRequiredViewAsType(source, R.id.card_item_lock_btn, "field 'card_item_lock_btn'", ImageView.class);
    target.tv_list_title_gray_bg = Utils.findRequiredViewAsType(source, R.id.tv_list_title_gray_bg, "field 'tv_list_title_gray_bg'", TextView.class);
    target.img_talkingpet_player_icon = Utils.findRequiredViewAsType(source, R.id.img_talkingpet_player_icon, "field 'img_talkingpet_player_icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is kept locally before the field is cleared, so a second unbind throws instead of
    // nulling the fields twice.
    MainSecondSoundsAdapter.SubscribeFourAgeHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.card_item_icon = null;
    target.card_item_free_btn = null;
    target.card_item_lock_btn = null;
    target.tv_list_title_gray_bg = null;
    target.img_talkingpet_player_icon = null;
  }
}
