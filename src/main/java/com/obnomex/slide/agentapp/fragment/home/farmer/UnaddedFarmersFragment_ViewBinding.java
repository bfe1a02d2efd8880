/*
 * Binds the recycler view and loading view of UnaddedFarmersFragment by id and clears them again
 * in unbind, which throws if called a second time.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obnomex.slide.agentapp.R;

import pasca.common.lib.helper.LoadingCompound;

public class UnaddedFarmersFragment_ViewBinding implements Unbinder {
  private UnaddedFarmersFragment target;

  public UnaddedFarmersFragment_ViewBinding(UnaddedFarmersFragment target, View source) {
    this.target = target;

    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.ld = Utils.findRequiredViewAsType(source, R.id.ld, "field 'ld'", LoadingCompound.class);
  }

  @Override
  public void unbind() {
    UnaddedFarmersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes any repeated unbind hit the exception above.
    this.target = null;

    target.recyclerview = null;
    target.ld = null;
  }
}
