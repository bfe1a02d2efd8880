/*
 * Connects AddedFarmersFragment's recyclerview and ld fields to the views of the same ids. The
 * constructor throws if either view is absent or of another type. unbind() nulls both fields and
 * throws IllegalStateException if it is called a second time.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnomex.slide.agentapp.R;

import pasca.common.lib.helper.LoadingCompound;

public class AddedFarmersFragment_ViewBinding implements Unbinder {
  private AddedFarmersFragment target;

  public AddedFarmersFragment_ViewBinding(AddedFarmersFragment target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.ld = Utils.findRequiredViewAsType(source, R.id.ld, "field 'ld'", LoadingCompound.class);
  }

  @Override
  public void unbind() {
    AddedFarmersFragment target = this.target;
    // Clearing target first is what makes a repeated unbind() fail here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerview = null;
    target.ld = null;
  }
}
