package com.obnomex.slide.agentapp.contract;

/**
 * What a loan screen host (PresenterView) holds for the fragment it currently shows; the fragment
 * sets itself, or its presenter, as the contract.
 */
public interface FragmentContract {
}
