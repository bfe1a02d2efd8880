/*
 * Abstract subclass of SuperRootFragment that declares no members of its own.
 */
package com.obnomex.slide.agentapp.fragment.home;

import com.obnomex.slide.agentapp.fragment.SuperRootFragment;

public abstract class AbstractHomeFragment  extends SuperRootFragment {
}
