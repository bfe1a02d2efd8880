package pasca.common.lib.helper;

import com.obnomex.slide.agentapp.contract.FragmentContract;

/**
 * A screen host that hands its fragments a FragmentContract to report to.
 */
public interface PresenterView {
    FragmentContract getContract();

    void setContract(FragmentContract contract);
}
