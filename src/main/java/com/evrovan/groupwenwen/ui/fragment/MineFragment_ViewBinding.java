/*
 * Binds the profile tab's photo, name, new-message tip and upgrade icon into MineFragment fields
 * by id, and clears them on unbind. Each lookup is required and typed, so a missing id or a view
 * of the wrong class throws while constructing.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrorex.image.view.SoGoImageView;
import com.evrovan.groupwenwen.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    // The photo must be a SoGoImageView; a plain ImageView under this id fails the typed lookup.
    target.photo = Utils.findRequiredViewAsType(source, R.id.photo, "field 'photo'", SoGoImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'name'", TextView.class);
    target.new_message_tip = Utils.findRequiredViewAsType(source, R.id.go_to_message_new, "field 'new_message_tip'", TextView.class);
    target.mUpgradeImage = Utils.findRequiredViewAsType(source, R.id.app_upgrade_icon_message, "field 'mUpgradeImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this a second unbind call throws, since target is already null.
    this.target = null;

    // Nulling the views keeps the fragment from holding on to a destroyed view tree.
    target.photo = null;
    target.name = null;
    target.new_message_tip = null;
    target.mUpgradeImage = null;
  }
}
