/*
 * Builds a bank-transfer cash-out form with amount, bank, account number and full name fields, a
 * submit button and a summary list below them. onViewCreated binds the views and toolbar menu
 * through initViews, sets the title, shows the bank info popup while a session flag asks for it,
 * fills the summary and then arms the submit listener. The menu reopens the same popup at any
 * time, and only the popup's OK button turns the session flag off. Submitting checks that all four
 * fields are non-empty and, if so, shows a toast.
 */
package com.obnomex.slide.agentapp.fragment.account.banktransfer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.billdetails.PaymentListAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.PaymentList;
import com.throrinstudio.android.common.libs.validator.Form;
import com.throrinstudio.android.common.libs.validator.Validate;
import com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator;

import java.util.ArrayList;

import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;

public class BankTransferCashOutFragment extends SuperRootFragment {

	private View rootView;
	private Toolbar toolbar;

	/**
	 * Rows for the summary list, rebuilt from scratch on each loadSummary call.
	 */
	private ArrayList<PaymentList> paymentItems;
	private PaymentListAdapter summaryAdapter;
	public static int defaultValue = 1;
	public static int currentValue = 0;
	private ActionMenuView menuView;
	private TextView titleView;
	private ClearableEditText amountField;
	private ClearableEditText bankAccountField;
	private ClearableEditText fullNameField;
	private ClearableAutoCompleteTextViewAsDropDown bankField;
	private AppCompatButton submitButton;
	private ExpandedListView summaryList;


	public BankTransferCashOutFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_bank_transfer_cash_out, container, false);
		return rootView;
	}

	/**
	 * The API client is connected before any view is bound. showBankInfoDialog and
	 * onViewCreated rely on the fields set here.
	 */
	public void initViews() {

		getBaseActivity().hideSoftKeyboard();

		toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		titleView = (TextView) rootView.findViewById(R.id.tbTitle);
		menuView = (ActionMenuView) rootView.findViewById(R.id.amvMore);
		amountField = (ClearableEditText) rootView.findViewById(R.id.etAmount);
		bankField = (ClearableAutoCompleteTextViewAsDropDown) rootView.findViewById(R.id.etBank);
		bankAccountField = (ClearableEditText) rootView.findViewById(R.id.etBankAccountNo);
		fullNameField = (ClearableEditText) rootView.findViewById(R.id.etFullName);
		submitButton = (AppCompatButton) rootView.findViewById(R.id.btnSubmit);
		summaryList = (ExpandedListView) rootView.findViewById(R.id.lv);

		// Cast to MenuBuilder so the callback below handles taps; any item, whatever its id, opens
		// the bank info dialog.
		MenuBuilder menu = (MenuBuilder) menuView.getMenu();

		menu.setCallback(new MenuBuilder.Callback() {
			@Override
			public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {

				showBankInfoDialog();

				return onOptionsItemSelected(item);
			}

			@Override
			public void onMenuModeChange(MenuBuilder menu) {
			}
		});

		// Inflated after the callback is set, so the inflated items report to it.
		getActivity().getMenuInflater().inflate(R.menu.menu_chat_info, menu);

		// backClickListener is a field initialiser, so it is already assigned when this runs
		// during onViewCreated.
		AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
		AppUtils.trackScreen(getActivity(), "Screen: Bank Transfer Top Up");
	}

	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			getBaseActivity().onBackPressed();
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
		// titleView is bound in initViews, so this line must come after that call.
		titleView.setText(getString(R.string.slide_title_bank_transfer_cashout));

		// The popup appears on entry only while this flag is true; the OK button in
		// showBankInfoDialog is the only place here that clears it.
		if (SessionManager.getInstance(getActivity()).isShowTopUpInfo()) {
			showBankInfoDialog();
		}

		// Runs after initViews, because summaryList is bound there.
		loadSummary();
		// The listener reads this tag back and unboxes it to int, so the tag must be an Integer;
		// only this exact value leads to validation.
		submitButton.setTag(8802);
		submitButton.setOnClickListener(submitClickListener);

	}

	View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int target = (int) v.getTag();

			if (target == 8802) {
				Validate fv1 = new Validate(amountField);
				fv1.addValidator(new NotEmptyValidator(getActivity()));
				Validate fv2 = new Validate(bankField);
				fv2.addValidator(new NotEmptyValidator(getActivity()));
				Validate fv3 = new Validate(bankAccountField);
				fv3.addValidator(new NotEmptyValidator(getActivity()));
				Validate fv4 = new Validate(fullNameField);
				fv4.addValidator(new NotEmptyValidator(getActivity()));
				// validate returns true only when all four not-empty checks pass; on false no
				// toast is shown.
				Form validator = new Form();
				validator.addValidates(fv1);
				validator.addValidates(fv2);
				validator.addValidates(fv3);
				validator.addValidates(fv4);
				if (validator.validate())
					Toast.makeText(getActivity(), getString(R.string.Submit), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void showBankInfoDialog() {

		ArrayList<String> listitem = new ArrayList<>();
		listitem.add(getString(R.string.slide_bank_transfer_info_1));
		listitem.add(getString(R.string.slide_bank_transfer_info_2));
		listitem.add(getString(R.string.slide_bank_transfer_info_3));
		listitem.add(getString(R.string.slide_bank_transfer_info_4));

		// Adapter over the four info strings, in the order they were added.
		final InfoListAdapter docketAdapter = new InfoListAdapter(listitem, getActivity());
		MaterialDialog dialog =
				new MaterialDialog.Builder(getActivity())
						.title(getActivity().getString(R.string.slide_topup_popup_title))
						.titleColor(getActivity().getResources().getColor(R.color.pink))
						.titleGravity(GravityEnum.CENTER)
						.customView(R.layout.slide_info_listview, false)
						.cancelable(true)
						.build();

		// The list belongs to the dialog's custom view, so it is looked up through getCustomView
		// after build, not through rootView.
		final ListView lv = (ListView) dialog.getCustomView().findViewById(R.id.lv); lv.setAdapter(docketAdapter);
		lv.setSelector(getActivity().getResources().getDrawable(R.drawable.md_transparent));
		// Padding values are in pixels, not dp.
		lv.setPadding(10, 0, 10, 10);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		AppCompatButton button = new AppCompatButton(getActivity());
		button.setLayoutParams(params);
		button.setBackgroundColor(Color.parseColor("#E6076F"));
		button.setTextColor(Color.WHITE);
		button.setText(getString(R.string.OK));
		// Confirming hides this info popup from now on
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SessionManager.getInstance(getActivity()).setShowTopUpInfo(false);
				dialog.dismiss();
			}
		});
		// The OK button is added as the list's footer, so it sits below the four info rows.
		lv.addFooterView(button);
		// The dialog is cancelable, so closing it with back or an outside tap dismisses it without
		// clearing the flag, and it appears again the next time the screen opens.
		dialog.show();
	}

	private void loadSummary() {

		// Rows go to the adapter in this order: one type 0 title row with the section text, then
		// three type 2 rows with left and right text.
		paymentItems = new ArrayList<>();

		PaymentList titleItem = new PaymentList();
		titleItem.setType(0);
		titleItem.setSection(getString(R.string.summary));
		paymentItems.add(titleItem);

		PaymentList amountItem = new PaymentList();
		amountItem.setType(2);
		amountItem.setDetailLeftSide(getString(R.string.amount));
		// The right-hand values are fixed strings, not read from the form fields, so the rows show
		// an amount of 100.00, a fee of 1.00 and a total of 99.00 whatever is typed.
		amountItem.setDetailRightSide("S$ 100.00");
		paymentItems.add(amountItem);

		PaymentList feeItem = new PaymentList();
		feeItem.setType(2);
		feeItem.setDetailLeftSide(getString(R.string.fee));
		feeItem.setDetailRightSide("S$ 1.00");
		paymentItems.add(feeItem);

		PaymentList totalItem = new PaymentList();
		totalItem.setType(2);
		totalItem.setDetailLeftSide(getString(R.string.total_amount_receivable));
		totalItem.setDetailRightSide("S$ 99.00");
		paymentItems.add(totalItem);

		summaryAdapter = new PaymentListAdapter(getActivity(), paymentItems);

		// summaryList was bound in initViews, which onViewCreated runs before this method.
		summaryList.setAdapter(summaryAdapter);
	}
}
