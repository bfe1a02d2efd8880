/*
 * Maps an integer position to the SuperRootFragment shown for it.
 */
package com.obnomex.slide.agentapp.forms;

import com.obnomex.slide.agentapp.fragment.SuperRootFragment;

public interface FragmentProvider  {

    SuperRootFragment getFragment(int position);
}
