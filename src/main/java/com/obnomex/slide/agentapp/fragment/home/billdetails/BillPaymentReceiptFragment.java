/*
 * Shows a bill-payment receipt as label/value rows and lets the user share or print it. Callers
 * set the mode and its data (a ConfirmBill for mode 101, a TransactionHistoryDetail for mode 102)
 * before the view is created. onViewCreated then picks the receipt format for that mode, and
 * showReceipt parses it on a background task into paymentList and receiptText. The share handlers
 * read receiptText and receiptFormat only when tapped, so they use whatever the last parse left
 * there. Back navigation also branches on mode: home for 101, the transactions tab through
 * hostFragment otherwise.
 */
package com.obnomex.slide.agentapp.fragment.home.billdetails;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.receipt.TransactionsTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.PaymentList;
import com.obnomex.slide.agentapp.model.confirmbill.ConfirmBill;
import com.obnomex.slide.agentapp.model.transactionhistorydetail.BillerResponse;
import com.obnomex.slide.agentapp.model.transactionhistorydetail.TransactionHistoryDetail;

import java.util.ArrayList;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class BillPaymentReceiptFragment extends SuperRootFragment {
	private View rootView;
	private LoadingCompound loadingView;
	private TextView receiptView;
	private ActionMenuView shareMenuView;
	private Toolbar toolbar;
	private ListView listView;
	private ConfirmBill confirmBill;

	private ArrayList<PaymentList> paymentList;
	private PaymentListAdapter adapter;
	private String receiptText;
	private TransactionsTabFragment hostFragment;
	/**
	 * Defaults to 101. setMode must be called before the view is created, because initViews,
	 * onViewCreated and onBackPressed all read it.
	 */
	private int mode = 101;
	private TransactionHistoryDetail transactionDetail;
	private HomeTabFragment listener;

	public void initViews() {

		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		// Mode 101 backs out through onBackPressed and mode 102 through the activity's back
		// listener. Any other mode value gets no toolbar setup.
		if (mode == 101) {
			AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, true);
		} else if (mode == 102) {
			AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);
		}

		receiptView = (TextView) rootView.findViewById(R.id.tvReceipt);
		loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
		shareMenuView = (ActionMenuView) rootView.findViewById(R.id.amvShare);
		listView = (ListView) rootView.findViewById(R.id.lv);

		if (mode == 101) {
			try {
				// The share item is wired through MenuBuilder's callback rather than the
				// fragment's options menu, so a tap on it opens the bottom sheet defined here.
				MenuBuilder menu = (MenuBuilder) shareMenuView.getMenu();
				menu.setCallback(new MenuBuilder.Callback() {

					@Override
					public void onMenuModeChange(MenuBuilder menu) {

					}

					@Override
					public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
						// The sheet's listener receives the chosen item id in which, and each
						// branch below matches one entry of menu_share_list. Any exception inside
						// is swallowed.
						new BottomSheet.Builder(getActivity()).title(getString(R.string.share_via)).sheet(R.menu.menu_share_list)
								.listener(new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										try {

											if (which == R.id.menuSMS) {
												// In mode 101 the SMS body is the confirmation's SMS
												// message, a newline, then the parsed receiptText.
												AppUtils.sendSms(getActivity(),
														confirmBill.getResult().getSMSMessage() + "\n" + receiptText);
											} else if (which == R.id.menuPrint) {
												// Parsing again resets receiptText and fills a fresh
												// paymentList, so the shown rows stay as they are.
												paymentList = new ArrayList<PaymentList>();
												// The returned string, with one line per '|'
												// segment, becomes the pending message, and
												// initBluetooth is started after it is set.
												getBaseActivity().setPendingMessage(parseReceipt(receiptFormat));
												getBaseActivity().initBluetooth();
											} else if (which == R.id.menuOther) {
												Intent sendIntent = new Intent();
												sendIntent.setAction(Intent.ACTION_SEND);
												sendIntent.setType("text/plain");
												sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
												sendIntent.putExtra(Intent.EXTRA_TEXT,
														confirmBill.getResult().getSMSMessage() + receiptText);
												startActivity(Intent.createChooser(sendIntent,
														getResources().getString(R.string.share_via)));

											}
										} catch (Exception e) {
										}

									}

								}).show();
						return onOptionsItemSelected(item);
					}
				});
				getActivity().getMenuInflater().inflate(R.menu.menu_share, menu);
				shareMenuView.getMenu().getItem(0).setIcon(AppUtils.getShareIcon(getActivity()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (mode == 102) {
			try {
				// In mode 102 the biller reply arrives as a JSON string inside the provider
				// response and is decoded with Gson to read its receipt format. A null format
				// leaves the share menu empty, and a failed decode is only logged.
				BillerResponse billerResponse = new GsonBuilder().create().fromJson(
						transactionDetail.getResult().getProviderResponse().getResponse(), BillerResponse.class);
				if (billerResponse.getReceiptFormat() != null) {
					MenuBuilder menu = (MenuBuilder) shareMenuView.getMenu();
					menu.setCallback(new MenuBuilder.Callback() {

						@Override
						public void onMenuModeChange(MenuBuilder menu) {

						}

						@Override
						public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
							new BottomSheet.Builder(getActivity()).title(getString(R.string.share_via))
									.sheet(R.menu.menu_share_list).listener(new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											try {

												if (which == R.id.menuSMS) {
													// Unlike mode 101, every share option here sends
													// receiptText alone, with no SMS message in front.
													AppUtils.sendSms(getActivity(), receiptText);
												} else if (which == R.id.menuPrint) {
													paymentList = new ArrayList<PaymentList>();
													getBaseActivity().setPendingMessage(parseReceipt(receiptFormat));
													getBaseActivity().initBluetooth();
												} else if (which == R.id.menuOther) {
													Intent sendIntent = new Intent();
													sendIntent.setAction(Intent.ACTION_SEND);
													sendIntent.setType("text/plain");
													sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
													sendIntent.putExtra(Intent.EXTRA_TEXT, receiptText);
													startActivity(Intent.createChooser(sendIntent, getResources()
															.getString(R.string.share_via)));

												}
											} catch (Exception e) {
											}

										}

									}).show();
							return onOptionsItemSelected(item);
						}
					});
					getActivity().getMenuInflater().inflate(R.menu.menu_share, menu);
					shareMenuView.getMenu().getItem(0).setIcon(AppUtils.getShareIcon(getActivity()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void setConfirmBill(ConfirmBill value) {
		this.confirmBill = value;
	}

	public void setListener(HomeTabFragment fragment) {
		this.listener = fragment;
	}

	public void setHostFragment(TransactionsTabFragment fragment) {
		this.hostFragment = fragment;
	}

	public void setTransactionDetail(TransactionHistoryDetail value) {
		this.transactionDetail = value;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.billpaymentreceiptfragment_layout, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AppUtils.trackScreen(getActivity(), "Screen: Bill Payment Recipient");
		initViews();

		// initViews has already run before receiptFormat is assigned here; this works because the
		// share handlers read receiptFormat only at tap time.
		try {
			if (mode == 101) {
				receiptFormat = confirmBill.getResult().getConfirmResponse().getReceiptFormat();
			} else if (mode == 102) {
				BillerResponse billerResponse = new GsonBuilder().create().fromJson(
						transactionDetail.getResult().getProviderResponse().getResponse(), BillerResponse.class);

				receiptFormat = billerResponse.getReceiptFormat();
			}
			showReceipt();
		} catch (Exception e) {
			// Any exception while reading the format, such as missing data for the chosen mode,
			// shows an error in the loading view instead of the receipt.
			loadingView.showError("", AppUtils.getErrorMessage(getActivity(), (JsonResponse) null));
		}
	}

	/**
	 * Starts empty and is replaced in onViewCreated. If the mode is neither 101 nor 102 it stays
	 * empty, and the receipt list comes out with no rows.
	 */
	String receiptFormat = "";

	View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	// Splits the '|'-separated receipt format into lines, adding each line to paymentList
	// (split into label and value at the first colon) and to the shareable receiptText
	public String parseReceipt(final String receipt) {
		// Each pass handles one segment. A leading '|' is dropped and adds a newline; otherwise
		// the text up to the next '|' becomes a row. The loop ends only through an exception,
		// either the one thrown when no '|' remains or one from a null receipt, which returns "".
		// Example: "Amount: K 5|Ref 12|" gives rows (Amount, K 5) and (Ref 12), receiptText
		// "Amount : K 5\nRef 12\n", and returns "Amount: K 5\n\nRef 12\n\n".
		receiptText = "";
		String data = receipt;
		String finalString = "";
		boolean processing = true;

		while (processing) {
			try {
				if (data.indexOf("|") == 0) {
					data = data.substring(1);
					finalString += "\n";
					continue;
				} else {
					// Text after the last '|' is added to the returned string but never becomes a
					// row or part of receiptText.
					if (data.indexOf("|") == -1) {
						finalString += data;
						throw new Exception(getString(R.string.show_error));
					}
				}

				try {
					String line = data.substring(0, data.indexOf("|"));

					// A blank segment adds no row, but it still adds a newline to the returned
					// string.
					if (AppHelper.isEmpty(line) == false) {
						if (line.indexOf(":") == -1) {
							PaymentList temp = new PaymentList();
							temp.setType(2);
							temp.setDetailLeftSide(line.trim());
							// paymentList must already exist. If it is null, this add throws and
							// the inner catch swallows it, so the segment is left out of the rows
							// and receiptText but still appears in the return value.
							paymentList.add(temp);
							receiptText += (line.trim() + "\n");
						} else {
							String leftSide = line.substring(0, line.indexOf(":")).trim();
							// The value is everything after the first colon, so "Time: 10:30"
							// splits into "Time" and "10:30".
							String rightSide = line.substring(line.indexOf(":"), line.length()).substring(1).trim();
							PaymentList temp = new PaymentList();
							temp.setType(2);
							temp.setDetailLeftSide(leftSide);
							temp.setDetailRightSide(rightSide);
							paymentList.add(temp);

							if (leftSide != null && rightSide != null) {
								receiptText += (leftSide + " : " + rightSide + "\n");
							} else if (leftSide == null && rightSide != null) {
								receiptText += (rightSide + "\n");
							} else if (leftSide == null && rightSide != null) {
								receiptText += (leftSide + "\n");
							}
						}
					}
				} catch (Exception e) {
				}
				
				finalString += data.substring(0, data.indexOf("|"));
				
				finalString += "\n";

				// Leaving the '|' at the start of data sends the next pass into the
				// leading-separator branch. That branch produces the extra newline between lines.
				data = data.substring(data.indexOf("|"), data.length());

			} catch (Exception e) {
				processing = false;
			}
		}
		return finalString;
	}

	@Override
	public void onBackPressed() {
		if (mode == 101) {
			getBaseActivity().showHome();
		} else {
			try {
				// Go to transactions menu
				hostFragment.initChildFragments();
				// The host's child fragments are rebuilt before the broadcast is sent. If
				// hostFragment is null or its activity is gone, the exception is swallowed and the
				// press does nothing.
				Intent intent = new Intent("GO_TO_TRANSACTIONS_TRIGGERED");
				hostFragment.getActivity().sendBroadcast(intent);
			} catch (Exception e) {
			}
		}
	}

	public void showReceipt() {

		// Parsing runs in doInBackground, and the adapter is attached in onPostExecute on the UI
		// thread. paymentList is replaced before each parse, so rows never pile up across calls.
		AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				paymentList = new ArrayList<PaymentList>();
				parseReceipt(receiptFormat);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				adapter = new PaymentListAdapter(getActivity(), paymentList);
				listView.setAdapter(adapter);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Do nothing.
					}
				});
			}

		});
	}

}
