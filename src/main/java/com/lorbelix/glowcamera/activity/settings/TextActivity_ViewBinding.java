/*
 * Binds TextActivity's title field and its back-button handler, and clears both on unbind. Calling
 * unbind twice throws.
 */
package com.lorbelix.glowcamera.activity.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorbelix.glowcamera.R;

public class TextActivity_ViewBinding implements Unbinder {
  private TextActivity target;

  private View view7f0902ae;

  public TextActivity_ViewBinding(TextActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TextActivity_ViewBinding(final TextActivity target, View source) {
    this.target = target;

    View view;
    // The view found under this id is cast to TextView, so a view of any other type under that id
    // fails here at bind time.
    target.tv_text_title = Utils.findRequiredViewAsType(source, R.id.tv_text_title, "field 'tv_text_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ic_toolbar_back_black_pressed, "method 'setViewClicked'");
    view7f0902ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target into a local lets the field be nulled first while the title reference on that
    // activity is still cleared afterwards.
    TextActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_text_title = null;

    view7f0902ae.setOnClickListener(null);
    view7f0902ae = null;
  }
}
