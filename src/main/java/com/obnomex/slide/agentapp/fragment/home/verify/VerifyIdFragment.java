/*
 * Shows the logged-in host's identity details for confirmation, then sends a verification request
 * and opens the next screen chosen by a code the caller sets. Callers set the login, host
 * navigator, next-action code and payment setup before the view is created, because onViewCreated
 * and the click handlers read them. Layout lookups run first, then a background task reads
 * country, province, city, attribute and remittance data from SessionManager and builds an address
 * string. That task fills the text views on the UI thread. The submit button only runs VerifyTask
 * once the checkbox is ticked, and VerifyTask's response picks which fragment to push onto the
 * host.
 */
package com.obnomex.slide.agentapp.fragment.home.verify;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.home.billdetails.PayBillFragment2;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.quickpayment.QuickPaymentFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.RemitLandingFragment;
import com.obnomex.slide.agentapp.fragment.home.RemitPagerFragment;
import com.obnomex.slide.agentapp.fragment.home.topup.TopUpRequestFragment;
import com.obnomex.slide.agentapp.fragment.home.withdrawal.WithdrawPartOneFragment;
import com.obnomex.slide.agentapp.fragment.ImagePreviewFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.PaymentSetUp;
import com.obnomex.slide.agentapp.model.attributes.Attributes;
import com.obnomex.slide.agentapp.model.city.City;
import com.obnomex.slide.agentapp.model.city.CityList;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.province.Province;
import com.obnomex.slide.agentapp.model.province.ProvinceList;
import com.obnomex.slide.agentapp.model.remittance_service.RemittanceService;
import com.obnomex.slide.agentapp.model.userlogin.HostAddress;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;
import com.obnomex.slide.agentapp.model.userprofile.UserAttribute;
import com.obnomex.slide.agentapp.model.userprofile.UserProfile;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class VerifyIdFragment extends SuperRootFragment {

	private View rootView;
	private Toolbar toolbar;

	private LinearLayout layoutRoot;
	private LoadingCompound loadingView;

	private AppCompatButton submitButton25;

	private TextView nameText;
	private TextView idNumberText;
	private TextView dobText;
	private TextView addressText;
	private TextView nationalityText;

	private ImageView avatarImage;
	private ImageView flagImage;

	private CheckBox verifyCheckBox;
	private TextView verifyText;
	private TextView idTypeText;

	/**
	 * Lookup data and the nationality attribute are written by the background task in
	 * onViewCreated and read later in its onPostExecute, so they can be null before that task has
	 * run.
	 */
	private CountryList countryList;
	private Province provinceList;
	private City cityList;
	private UserAttribute userAttribute;
	private Attributes attributes;
	private com.obnomex.slide.agentapp.model.attributes.Result attributesResult;
	private PaymentSetUp paymentSetUp;

	private UserLogin userLogin;
	private UserProfile userProfile;
	private HomeTabFragment host;
	private RemittanceService remittanceService;

	/**
	 * Routing code read by VerifyTask.onResponse; 101 and 102 both return to home, and 103 to 108
	 * each push a different fragment.
	 */
	private int nextAction = 101;
	
	public void setPaymentSetUp(PaymentSetUp setUp){
		paymentSetUp = setUp;
	}

	/**
	 * Any value outside 101 to 108 makes VerifyTask only hide the loading view.
	 */
	public void setNextAction(int next) {
		nextAction = next;
	}

	/**
	 * Required before onViewCreated: the avatar, every text field and every next screen read this
	 * login, and a null login only leaves fields set to "not available" through the catch blocks.
	 */
	public void setUserLogin(UserLogin login) {
		userLogin = login;
	}

	/**
	 * Used for the back-confirm reset, the avatar preview and every next screen, so it must be set
	 * before the user can tap anything.
	 */
	public void setHost(HomeTabFragment fragment) {
		host = fragment;
	}

	/**
	 * Needs rootView, so it can only run after onCreateView has inflated the layout.
	 */
	public void initViews() {
		toolbar = rootView.findViewById(R.id.toolbar);
		AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, true);
		layoutRoot = rootView.findViewById(R.id.LLRoot);
		AppUtils.setupRootLayout(getActivity(), layoutRoot);
		loadingView = rootView.findViewById(R.id.ld);
		submitButton25 = rootView.findViewById(R.id.btnSubmit);

		nameText = rootView.findViewById(R.id.tvName);
		idNumberText = rootView.findViewById(R.id.tvIDNumber);
		dobText = rootView.findViewById(R.id.tvDOB);
		addressText = rootView.findViewById(R.id.tvAddress);
		idTypeText = rootView.findViewById(R.id.tvIDType);
		nationalityText = rootView.findViewById(R.id.tvNationality);

		avatarImage = rootView.findViewById(R.id.ivProfile);
		flagImage = rootView.findViewById(R.id.imgNationality);

		verifyCheckBox = rootView.findViewById(R.id.cbVerify);
		verifyText = rootView.findViewById(R.id.tvVerify);

		// Tapping the label runs the checkbox's own click, so the label toggles the same checked
		// state that the submit handler tests.
		verifyText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				verifyCheckBox.performClick();
			}
		});

		AppUtils.trackScreen(getActivity(), "Screen: Verify User");

	}

	OnClickListener backClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	/**
	 * Leaves the screen only after the user confirms the dialog, and then resets the host to home
	 * instead of popping one fragment; any error while showing the dialog is printed and the
	 * screen stays.
	 */
	@Override
	public void onBackPressed() {
		try {
			AppHelper.showConfirmDialogRes(getActivity(), R.string.exit_transaction, new AppHelper.ConfirmCallback() {

				@Override
				public void onConfirm() {
					host.resetToHome();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.verifyidcardfragment_layout, container, false);

		return rootView;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();

		// A null anywhere in the photo URL chain throws and lands in the catch, which shows the
		// transformed default avatar instead of the plain one.
		try {
			if (!AppHelper.isEmpty(userLogin.getResult().getPhotoImageUrl().getUrl().getS())) {
				ImageLoader.loadImage(getActivity(), userLogin.getResult().getPhotoImageUrl().getUrl().getS(), avatarImage, R.drawable.slide_image_avatar);
			} else {
				ImageLoader.loadImage(getActivity(), R.drawable.slide_image_avatar, avatarImage);
			}
		} catch (Exception e) {
			ImageLoader.loadImageTransformed(getActivity(), R.drawable.slide_image_avatar, avatarImage);
		}

		AsyncTask task = new AsyncTask() {
			// Built on the background thread and read in onPostExecute, which AsyncTask runs on
			// the UI thread after doInBackground returns.
			String addressString = "";

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
				// Every field except nationality shows the loading text until onPostExecute
				// replaces it.
				loadingView.showLoading();
				nameText.setText(getString(R.string.loading_));
				idTypeText.setText(getString(R.string.loading_));
				idNumberText.setText(getString(R.string.loading_));
				dobText.setText(getString(R.string.loading_));
				addressText.setText(getString(R.string.loading_));


			}

			@Override
			protected Void doInBackground(Object... params) {
				try {

					countryList = SessionManager.getInstance(getActivity()).getCountryList();
					provinceList = SessionManager.getInstance(getActivity()).getProvince();
					cityList = SessionManager.getInstance(getActivity()).getCity();
					userProfile = userLogin.getUserProfile();
					userAttribute = AppUtils.findUserAttribute(userProfile, "nationality");
					attributes = SessionManager.getInstance(getActivity()).getAttributes();
					attributesResult = AppUtils.findAttribute(attributes, "nationality");
					remittanceService = SessionManager.getInstance(getActivity()).getRemittanceService();


					// Address parts are appended in a fixed order: street, province, city,
					// country, postal code. For example "12 Main St", province "P", city "C",
					// country "N" and postal "123" give "12 Main St, P, C, N, 123". If any step
					// throws, the parts already appended are kept and the rest are skipped.
					HostAddress hostAddress = userLogin.getResult().getHostAddress();

					addressString = addressString + hostAddress.getAddress().toString();

					// Getting Province
					for (com.obnomex.slide.agentapp.model.province.Result result : provinceList.getResult()) {
						// Only the first province group whose country code matches is searched,
						// and only the first matching province name is appended.
						if (result.getCountryCode().compareToIgnoreCase(hostAddress.getCountry().toString()) == 0) {
							for (ProvinceList provLists : result.getProvinceList()) {
								if (hostAddress.getProvince().toString().compareToIgnoreCase(provLists.getCode()) == 0) {
									addressString = addressString + ", " + provLists.getName();
									break;
								}
							}
							break;
						}
					}

					// Getting City
					for (com.obnomex.slide.agentapp.model.city.Result result : cityList.getResult()) {
						// This loop has no break, so every province group and city entry whose
						// codes match appends its name, which can add the same city more than
						// once.
						if (result.getProvinceCode().compareToIgnoreCase(hostAddress.getProvince().toString()) == 0) {

							for (CityList cityLists : result.getCityList()) {
								if (hostAddress.getCity().toString().compareToIgnoreCase(cityLists.getCode()) == 0) {

									addressString = addressString + ", " + cityLists.getName();
								}
							}
						}
					}

					// Getting Country
					for (com.obnomex.slide.agentapp.model.countrylist.Result result : countryList.getResult()) {
						// Each country entry whose code matches appends its name, so duplicate
						// codes add duplicate names.
						if (hostAddress.getCountry().toString().compareToIgnoreCase(result.getCode()) == 0) {
							addressString = addressString + ", " + result.getName();
						}
					}
					addressString = addressString + ", " + hostAddress.getPostalCode().toString();

				} catch (Exception e) {
					e.printStackTrace();
				}
				// The task has no result; its output is the fields and addressString it sets.
				return null;
			}

			@Override
			protected void onPostExecute(Object taskResult) {
				super.onPostExecute(taskResult);
				loadingView.hideLoading(true);

				// Each field has its own try so that a missing value in one field shows "not
				// available" there without stopping the others.
				try {
					if (!AppHelper.isEmpty(userLogin.getResult().getFullName().toString())) {
						nameText.setText(userLogin.getResult().getFullName().toString());
					} else {
						nameText.setText(getString(R.string.not_available));
					}

				} catch (Exception e) {
					nameText.setText(getString(R.string.not_available));
				}

				try {
					if (!AppHelper.isEmpty(userLogin.getResult().getHostIdentity().getNumber().toString())) {
						try {

							// Masks all but the last four characters, e.g. "12345678" has 4
							// leading characters, giving "XXXX5678". A four-character number gets
							// no X. A number shorter than four makes substring throw, and the
							// catch below then shows the number unmasked.
							int numberOfX = (userLogin.getResult().getHostIdentity().getNumber().toString().substring(0,
									(userLogin.getResult().getHostIdentity().getNumber().toString().length() - 4))).length();

							String strLastDigits = userLogin.getResult().getHostIdentity().getNumber().toString().substring(
									userLogin.getResult().getHostIdentity().getNumber().toString().length() - 4,
									userLogin.getResult().getHostIdentity().getNumber().toString().length());

							String starChars = "";
							String finalString = "";

							for (int index = 0; index < numberOfX; index++) {
								starChars = starChars + "X";
							}

							finalString = starChars + strLastDigits;

							idNumberText.setText(finalString);
						} catch (Exception e) {
							try {
								idNumberText.setText(userLogin.getResult().getHostIdentity().getNumber().toString());
							} catch (Exception ee) {
								try {
									idNumberText.setText(getString(R.string.not_available));
								} catch (Exception eee) {
									idNumberText.setText(getString(R.string.not_available));
								}
							}
						}
					} else {
						idNumberText.setText(getString(R.string.not_available));
					}

				} catch (Exception e) {
					idNumberText.setText(getString(R.string.not_available));
				}

				try {
					if (!AppHelper.isEmpty(userLogin.getResult().getIdType().toString())) {
						idTypeText.setText(userLogin.getResult().getIdType().toString());
					} else {
						idTypeText.setText(getString(R.string.not_available));
					}

				} catch (Exception e) {
					idTypeText.setText(getString(R.string.not_available));
				}

				try {

					if (!AppHelper.isEmpty(userLogin.getResult().getDob().toString())) {
						try {
							// Converts e.g. "1990-05-17 00:00:00" to "17/05/1990"; input in
							// another pattern falls to the catch and shows "not available".
							String formattedDate = AppHelper.reformatDate(userLogin.getResult().getDob().toString(), "yyyy-MM-dd HH:mm:ss",
									"dd/MM/yyyy");
							dobText.setText(formattedDate);
						} catch (Exception e) {
							dobText.setText(getString(R.string.not_available));
						}
					} else {
						dobText.setText(getString(R.string.not_available));
					}

				} catch (Exception e) {
					dobText.setText(getString(R.string.not_available));
				}

				try {

					// An address is still shown even when only its first part was built before an
					// exception.
					if (!AppHelper.isEmpty(addressString)) {

						addressText.setText(addressString);

					} else {
						addressText.setText(getString(R.string.not_available));
					}

				} catch (Exception e) {
					addressText.setText(getString(R.string.not_available));
				}

				// When the user has no nationality attribute, the nationality text and flag keep
				// their layout defaults.
				if (userAttribute != null) {
					try {

						// The value is shown only when it matches, ignoring case, an entry in the
						// attribute's allowed list; with no match the text is left unchanged.
						for (String result : attributesResult.getList().getNone()) {

							if (result.compareToIgnoreCase(userAttribute.getValue()) == 0) {
								nationalityText.setText(userAttribute.getValue().toString());

							}
						}

						// The flag comes from the host address country, not from the nationality
						// value, and each matching country entry loads its flag into the same
						// view.
						for (com.obnomex.slide.agentapp.model.countrylist.Result result : countryList.getResult()) {
							if (result.getCode().compareToIgnoreCase(userLogin.getResult().getHostAddress().getCountry().toString()) == 0) {
								ImageLoader.loadImageTransformed(getActivity(), result.getFlagImageUrl().getUrl().getM(), flagImage,
										R.drawable.slide_icn_flag);
							}
						}
					} catch (Exception e) {
						nationalityText.setText(getString(R.string.not_available));
					}
				}

			}

		};

		AppUtils.executeTask(task);

		submitButton25.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Verification cannot start until the user ticks the checkbox; otherwise only the
				// prompt dialog is shown.
				if (!verifyCheckBox.isChecked()) {
					AppHelper.showMessageDialog(getActivity(),
							getString(R.string.verify_popup));
					return;
				}

				// A new task is made on each tap, and nothing here stops a second tap from
				// starting another request.
				VerifyTask task = new VerifyTask();
				task.setAsync(true);
				task.execute();
			}
		});

		avatarImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					ImagePreviewFragment fragment = new ImagePreviewFragment();

					// Passes the same small-size photo URL used for the avatar; a null chain
					// throws, and the catch prints it and keeps the user on this screen.
					fragment.setSourceType(102);
					fragment.setImagePath(userLogin.getResult().getPhotoImageUrl().getUrl().getS().toString());
					host.pushFragment(fragment);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Shows the loading view while the request runs, then routes on nextAction; onResponse does
	 * not check the response content before routing.
	 */
	private class VerifyTask extends AsyncRequestTask {

		@Override
		protected void onRequestStart() {
			loadingView.showLoading();
		}

		@Override
		protected void onResponse(JsonResponse result) {
			loadingView.hideLoading(true);
			// For these codes the already-verified message appears only when the login carries a
			// non-empty message, and home is reset in both cases.
			if (nextAction == 101 || nextAction == 102) {

				if (!AppHelper.isEmpty(userLogin.getMessage())) {
					AppHelper.showMessageDialog(getActivity(), getString(R.string.user_is_already_verified));
				}
				// USER already verified
				host.resetToHome();

			} else if (nextAction == 105) {
				TopUpRequestFragment fragment = new TopUpRequestFragment();
				fragment.setUserLogin(userLogin);
				fragment.setHomeNavigator(host);
				host.pushFragment(fragment);
			} else if (nextAction == 103) {
				WithdrawPartOneFragment withdrawPartOneFragment = new WithdrawPartOneFragment();
				withdrawPartOneFragment.setHomeNavigator(host);
				// userProfile is filled by the background task in onViewCreated, so this passes
				// whatever that task stored.
				withdrawPartOneFragment.setUserProfile(userProfile);
				host.pushFragment(withdrawPartOneFragment);
			} else if (nextAction == 104) {
				// selectedPage is static, so it is set before the pager is built and affects every
				// RemitPagerFragment that reads it.
				RemitPagerFragment.selectedPage = 1;
				RemitPagerFragment remitPagerFragment = new RemitPagerFragment();
				remitPagerFragment.setUser(userLogin);
				remitPagerFragment.setPaymentSetUp(paymentSetUp);
				remitPagerFragment.setNavigator(host);
				host.pushFragment(remitPagerFragment);
			} else if (nextAction == 106) {
				QuickPaymentFragment qpaymentFragment = new QuickPaymentFragment();
				qpaymentFragment.setUserLogin(userLogin);
				qpaymentFragment.setPaymentSetUp(paymentSetUp);
				qpaymentFragment.setNavigator(host);
				host.pushFragment(qpaymentFragment);
			} else if (nextAction == 107) {
				PayBillFragment2 payBillFragment2 = new PayBillFragment2();
				payBillFragment2.setUserLogin(userLogin);
				payBillFragment2.setNavigator(host);
				host.pushFragment(payBillFragment2);
			} else if (nextAction == 108) {
				RemitLandingFragment remitLandingFragment = new RemitLandingFragment();
				remitLandingFragment.setUserLogin(userLogin);
				// The login is saved to the session before this screen is pushed, so the pushed
				// screen and later screens can read it from SessionManager.
				SessionManager.getInstance(getActivity()).saveUserLogin(userLogin);
				remitLandingFragment.setNavigator(host);
				remitLandingFragment.setTransitionAnimation(9, 4);
				host.pushFragment(remitLandingFragment);
			}
		}
	}

}
