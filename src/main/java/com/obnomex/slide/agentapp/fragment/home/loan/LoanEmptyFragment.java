package com.obnomex.slide.agentapp.fragment.home.loan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;

/**
 * Blank placeholder page at pager index 0 in LoanTabsFragment. Its initViews runs once
 * each time this fragment's view is created.
 */
public class LoanEmptyFragment extends SuperRootFragment {

	private View emptyView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		emptyView = inflater.inflate(R.layout.emptyfragment_layout, container, false);
		return emptyView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}
	
	public void initViews(){
		
	}
	
	
}
