/*
 * Shows a confirm-payment screen built from a fixed set of rows. The rows are a type 4 title row
 * with a date, type 0 section headings and type 2 label/value pairs, rendered by
 * PaymentListAdapter. A footer with add and cancel buttons sits below them. onViewCreated sets up
 * the toolbar and list, then fills the list in one pass.
 */
package com.obnomex.slide.agentapp.fragment.home.billdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.PaymentList;

import java.util.ArrayList;

import pasca.common.lib.helper.LoadingCompound;

public class ConfirmPaymentFragment extends SuperRootFragment {
	private View rootView;
	private LoadingCompound loadingView;
	private Toolbar toolbar;
	private ListView listView;

	private ArrayList<PaymentList> paymentList;

	private PaymentListAdapter adapter;

	private View footerView;

	private final int MODE_RECEIPT = 101;
	private final int MODE_TRANSACTION = 102;

	public void initViews() {
		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

		// The toolbar's back action goes through the activity's back listener, the same choice the
		// receipt screen makes for mode 102.
		AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

		loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
		listView = (ListView) rootView.findViewById(R.id.lv);
	}

	public void setMode(int mode) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.confirmpaymentfragment_layout, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AppUtils.trackScreen(getActivity(), "Screen: Confirm Payment");
		// initViews must run first, because it assigns listView, which
		// showPaymentList fills.
		initViews();
		showPaymentList();
		setMode(101);
	}

	public void showPaymentList() {
		// Each call builds a new list and a new adapter, so calling it again replaces the rows
		// instead of adding to them.
		paymentList = new ArrayList<PaymentList>();

		PaymentList temp = new PaymentList();
		temp.setType(4);
		temp.setTitle("XXX Service Provider");
		temp.setDate("12/02/2016 11:00AM");
		paymentList.add(temp);

		temp = new PaymentList();
		temp.setType(0);
		temp.setSection("Customer");
		paymentList.add(temp);

		temp = new PaymentList();
		temp.setType(2);
		temp.setDetailLeftSide("Customer ID");
		temp.setDetailRightSide("199295123");
		paymentList.add(temp);

		temp = new PaymentList();
		temp.setType(2);
		temp.setDetailLeftSide("Tel. No.");
		temp.setDetailRightSide("955501234");
		paymentList.add(temp);

		temp = new PaymentList();
		temp.setType(2);
		temp.setDetailLeftSide("Name");
		temp.setDetailRightSide("John Sample");
		paymentList.add(temp);

		temp = new PaymentList();
		temp.setType(0);
		temp.setSection("Bill Details");
		paymentList.add(temp);

		temp = new PaymentList();
		temp.setType(2);
		temp.setDetailLeftSide("Pay Period");
		temp.setDetailRightSide("FEB 2016");
		paymentList.add(temp);

		temp = new PaymentList();
		temp.setType(2);
		temp.setDetailLeftSide("Bill Amount");
		temp.setDetailRightSide("K 5,000");
		paymentList.add(temp);

		temp = new PaymentList();
		temp.setType(2);
		temp.setDetailLeftSide("Total O/S Amount");
		temp.setDetailRightSide("K 10,000");
		paymentList.add(temp);

		adapter = new PaymentListAdapter(getActivity(), paymentList);
		listView.setAdapter(adapter);

		// Row taps are consumed with no action.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Do nothing.
			}
		});
		// Setup your footer
		try {
			// The footer from any earlier call is removed before a new one is inflated and added,
			// so repeated calls keep a single footer. Any exception here is ignored, leaving the
			// list without the new footer.
			listView.removeFooterView(footerView);
			// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE, so this fetches
			// the standard LayoutInflater.
			footerView = ((LayoutInflater) getActivity().getSystemService("layout_inflater"))
					.inflate(R.layout.slide_cell_billpaymentadapter_add_and_cancel_btn, null, false);
			listView.addFooterView(footerView);
		} catch (Exception e) {
		}
	}
}
